/*
 * Decides whether a suspected drive is real by watching activity, GPS and motion events for up to
 * 125 seconds after the state object is created. Each event handler returns the next
 * DetectionState and, on every exit, first records why in endReason. The first GPS point or a high
 * in-vehicle activity starts a tentative trip through the shared TripManager, once per state
 * object and only if the manager is not already in maybe-in-drive mode. When onEnter is later
 * called with a state other than MAYBE_IN_DRIVE, it broadcasts a record of duration, start reason,
 * GPS point count, end reason and activity confidences, and resets the GPS count.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util.SdkUtils;

import app.detection.ActivityPair;
import app.detection.CancellableTask;
import app.detection.DetectionState;
import app.detection.DriveStopReason;
import app.detection.GpsUsageEvent;
import app.detection.LocalBroadcasts;
import app.detection.ParcelableRecord;
import app.detection.TripManager;
import app.detection.TripStateMachine;
import app.detection.BaseDetectionState;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

public class MaybeInDriveState extends BaseDetectionState {
    /**
     * Maximum time, measured from startTimestamp, that any activity or location event may arrive
     * before the state ends with TIMEOUT.
     */
    private final static long TIMEOUT_MSEC = 125 * 1000L;
    /**
     * If no point at speed 1 or more has arrived 25 seconds after startTimestamp, the state ends.
     */
    private final static long NO_SPEED_THRESHOLD_MSEC = 25 * 1000L;
    /**
     * Set once in the constructor; it is the time base for both timeouts and for the duration
     * reported in onEnter.
     */
    public long startTimestamp;
    public boolean tripStarted;
    public boolean startLocationSaved;
    public int fastPointCount;
    public int speedPointCount;
    /**
     * Defaults to TEARDOWN, so a record broadcast without any handler having set a reason reports
     * TEARDOWN.
     */
    public DriveStopReason endReason;

    public Context context;
    public int gpsPointCount;
    public ActivityPair activityHolder;
    public TripManager tripManager;

    public MaybeInDriveState(final TripStateMachine owner, final Context context, final ActivityPair activityHolder, final TripManager tripManager) {
        super(DetectionState.MAYBE_IN_DRIVE, owner, 4);
        startTimestamp = Clock.now();
        tripStarted = false;
        startLocationSaved = false;
        fastPointCount = 0;
        speedPointCount = 0;
        endReason = DriveStopReason.TEARDOWN;

        this.context = context;
        gpsPointCount = 0;
        this.activityHolder = activityHolder;
        this.tripManager = tripManager;
    }

    @Override
    public DetectionState initialState() {
        return info.state;
    }

    @Override
    public void onEnter(BaseDetectionState.StateInfo newState, TripManager manager) {
        if (newState.state != DetectionState.MAYBE_IN_DRIVE) {
            // Example: created at 1,000 ms and left at 61,000 ms gives a duration of 60,000 ms.
            long duration = Clock.now() - startTimestamp;

            // Fall back to Auto when no valid start reason was saved.
            Integer tripStartReasonInt = (Integer) info.data.values.get("kTripStartReason");
            TripStartReason tripStartReason = null;
            if (tripStartReasonInt != null) {
                tripStartReason = TripStartReason.findByValue(tripStartReasonInt);
            }
            if (tripStartReason == null) {
                tripStartReason = TripStartReason.Auto;
            }

            if (newState.state == DetectionState.TEARDOWN) {
                endReason = DriveStopReason.TEARDOWN;
            }

            // Both confidences stay -1 unless the start and end activities are both present, so a
            // half-filled pair is never reported.
            int startAutomotiveConfidence = -1;
            int endAutomotiveConfidence = -1;
            if (activityHolder.startActivity != null && activityHolder.endActivity != null) {
                startAutomotiveConfidence = activityHolder.startActivity.getInVehicleConfidence();
                endAutomotiveConfidence = activityHolder.endActivity.getInVehicleConfidence();
            }

            ParcelableRecord parcelableRecord = new ParcelableRecord(newState.state, duration, tripStartReason, gpsPointCount, endReason.name(), startAutomotiveConfidence, endAutomotiveConfidence);
            Intent intent = new Intent();
            intent.setAction("in_detection_event");
            intent.putExtra("in_detection_event", parcelableRecord);

            LocalBroadcasts localBroadcasts = LocalBroadcasts.getInstance(context);
            localBroadcasts.send(intent);
            // Leaving for any state other than IN_DRIVE or TEARDOWN counts as a false detection
            // and is reported as GPS usage with the same duration and point count.
            if (newState.state != DetectionState.IN_DRIVE && newState.state != DetectionState.TEARDOWN) {
                GpsUsageEvent.send(context, GpsUsageEvent.UsageType.falseInDetection, duration, tripStartReason.name(), gpsPointCount);
            }

            // Reset after reporting so the next pass through this state starts counting from zero.
            gpsPointCount = 0;
        }
    }

    @Override
    public void onProcess(BaseDetectionState.StateInfo newState, final TripManager manager, final CancellableTask task) {
        // Cases follow the declaration order of DetectionState.
        switch (newState.state.ordinal()) {
            case 0:
                manager.startLocationUpdates(100);
                manager.startSensorUpdates();
                // Copies the start reason from the incoming state's data into this state's data,
                // where onEnter later reads it under the same key.
                int tripStartReason = (int) newState.data.values.get("kTripStartReason");
                info.data.values.put("kTripStartReason", tripStartReason);
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // These ordinals are treated as transitions that must not lead here; ordinal 2 and
                // any ordinal above 9 fall to the default case and are ignored silently.
                logIllegalTransition(newState.state);
                break;
            default:
                break;
        }
        gpsPointCount = 0;
    }

    @Override
    public DetectionState onDriveDetectionMode(GallevoDriveDetectionMode mode) {
        switch (mode.ordinal()) {
            // Only the mode at ordinal 1 ends the state, with AUTO_DETECTION_OFF; every other mode
            // keeps the current state.
            case 1:
                endReason = DriveStopReason.AUTO_DETECTION_OFF;
                return DetectionState.END;
            default:
                return info.state;
        }
    }

    @Override
    public DetectionState onActivity(RecognizedActivity activity) {
        // The timeout is checked before anything else, so a late activity can neither start a trip
        // nor keep the state alive.
        if ((activity.generatedAtTimestamp - startTimestamp) > TIMEOUT_MSEC) {
            endReason = DriveStopReason.TIMEOUT;
            return DetectionState.END;
        }

        int startAutomotiveConfidence = activity.getInVehicleConfidence();
        if (startAutomotiveConfidence >= 90) {
            startMaybeTrip(activity.generatedAtTimestamp);
        }

        // High tilting confidence keeps the state even when in-vehicle confidence is low; for
        // example in-vehicle 10 with tilting 95 stays, while in-vehicle 10 with tilting 50 ends
        // with LOW_CONFIDENCE_POINT.
        if (activity.getTiltingConfidence() >= 90) {
            //Stay in the state.
            return info.state;
        } else if (startAutomotiveConfidence < 15) {
            endReason = DriveStopReason.LOW_CONFIDENCE_POINT;
            return DetectionState.END;
        }
        return info.state;
    }

    public final void startMaybeTrip(long timeStamp) {
        // tripStarted guards this state object, while manager.maybeInDrive guards the shared
        // manager, so an already running tentative trip is not reset; tripStarted is set in both
        // branches so the attempt is not repeated.
        if (!tripStarted) {
            info.data.values.put("kMaybeTripStartTimestamp", timeStamp);
            TripManager manager = this.tripManager;
            if (!manager.maybeInDrive) {
                manager.resetTripProcessor();
                manager.stateMachine.detectionConfig.startTrip(timeStamp, TripStartReason.Auto, null, true, false, false);
                manager.maybeInDrive = true;
                SdkUtils.logD("TripManager", "startNewTripProcessorForMaybeInDriveState", Log.DEBUG,
                        "Started trip for Maybe in drive state", new Object[0]);
            } else {
                SdkUtils.logD("TripManager", "startNewTripProcessorForMaybeInDriveState", Log.DEBUG,
                        "Cannot restart a trip", new Object[0]);
            }
            tripStarted = true;
        }
    }

    @Override
    public DetectionState onLocation(GPS location) {
        // Checked before gpsPointCount is incremented, so a point arriving after the timeout is
        // not counted in the reported total.
        if ((location.timestamp - startTimestamp) > TIMEOUT_MSEC) {
            endReason = DriveStopReason.TIMEOUT;
            return DetectionState.END;
        }
        gpsPointCount++;

        // The tentative trip starts on the first point, even if the checks below then end the
        // state.
        startMaybeTrip(location.timestamp);

        // Only the first accepted point is stored as the trip start location.
        if (!startLocationSaved) {
            info.data.values.put("kTripStartLocation", location);
            startLocationSaved = true;
        }

        // Trip-end checks run in a fixed order, and the first that matches decides the end reason.
        if (!owner.detectionConfig.isTripEndDriving()) {
            endReason = DriveStopReason.NOT_VALID;
            return DetectionState.END;
        } else if (owner.detectionConfig.isWalking) {
            endReason = DriveStopReason.WALKING;
            return DetectionState.END;
        } else if (owner.detectionConfig.isTripEndDetected()) {
            endReason = DriveStopReason.LOW_DISPLACEMENT;
            return DetectionState.END;
        } else if (location.estimatedSpeed >= 4) {
            // fastPointCount is never reset, so any three points at speed 4 or more move to
            // IN_DRIVE; they need not be consecutive.
            ++fastPointCount;
            if (fastPointCount >= 3) {
                endReason = DriveStopReason.AUTO_DRIVE_STARTS;
                return DetectionState.IN_DRIVE;
            }
        }

        if (location.estimatedSpeed >= 1) {
            ++speedPointCount;
        }

        // Example: with startTimestamp 0 and no point yet at speed 1 or more, a point at 26,000 ms
        // ends the state, while a point at 20,000 ms keeps it.
        if (speedPointCount < 1 && (location.timestamp - startTimestamp) > NO_SPEED_THRESHOLD_MSEC) {
            endReason = DriveStopReason.NO_SPEED_POINT_GR_MIN_SPEED_THRESHOLD;
            return DetectionState.END;
        }
        return info.state;
    }

    @Override
    public DetectionState onMotion(Motion motion) {
        // Walking ends the state here only once a tentative trip has started.
        if (tripStarted && owner.detectionConfig.isWalking) {
            endReason = DriveStopReason.WALKING;
            return DetectionState.END;
        } else {
            return info.state;
        }
    }

    @Override
    public DetectionState onMessage(String message) {
        // Any message, whatever its content, switches to a manual drive.
        endReason = DriveStopReason.MANUAL_DRIVE_STARTS;
        return DetectionState.MANUAL_DRIVE;
    }
}
