/*
 * Decides, while a drive may be ending, whether to end the trip, return to driving, or hand off to
 * walking-based ending, and records the reason under "kTripEndReason" whenever it returns END.
 * Activity updates and GPS fixes can each send the state back to IN_DRIVE: activity updates after
 * three readings with high in-vehicle confidence, and fixes after five at or above the speed
 * cutoff. Otherwise both fall back to endIfTimedOut, which ends the trip once an event is more
 * than five minutes after construction. In onLocation, the flags from owner.detectionConfig are
 * checked before the fix itself is used.
 */
package com.gallevo.sdk.detection;

import app.detection.CancellableTask;
import app.detection.DetectionState;
import app.detection.TripManager;
import app.detection.TripStateMachine;
import app.detection.BaseDetectionState;

import com.google.android.gms.location.DetectedActivity;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

import java.util.ArrayList;

public class DriveEndingState extends BaseDetectionState {

    /**
     * In seconds: 5 * 60 = 300.
     */
    private static final long maxDuration         = 5L * 60L;
    private static final int  kInVehicleThreshold = 90;
    /**
     * Holds the speed of every accepted fix for the life of the state and is never cleared here,
     * so the fast samples need not be consecutive.
     */
    public ArrayList<Double>  speedSamples        = new ArrayList<>(32);
    public GPS                lastGps;
    /**
     * Set from the clock in the constructor; all timing in this class is in whole seconds.
     */
    public long               startTimeSeconds    = -1L;
    /**
     * Counts across activity updates without needing consecutive readings, and is reset only when
     * it triggers IN_DRIVE.
     */
    public int                inVehicleCount      = 0;

    @Override
    public DetectionState initialState() {
        return info.state;
    }

    @Override
    public DetectionState onDriveDetectionMode(GallevoDriveDetectionMode mode) {
        // Only the mode with ordinal 1 ends the trip; every other mode keeps this state.
        if (mode.ordinal() != 1) {
            return info.state;
        }
        info.data.values.put("kTripEndReason", "AutoOff");
        return DetectionState.END;
    }

    @Override
    public DetectionState onMessage(String message) {
        // Any message, whatever its text, switches to manual drive.
        info.data.values.put("kTripEndReason", "ManualStart");
        return DetectionState.MANUAL_DRIVE;
    }

    @Override
    public DetectionState onActivity(RecognizedActivity activity) {
        // Millisecond timestamp truncated to whole seconds so it can be compared with
        // startTimeSeconds.
        long activityTimeSeconds = activity.generatedAtTimestamp / 1000L;
        DetectedActivity mostProbableActivity = activity.getMostProbableActivity();
        // A confident walking-type activity well after this state began ends the trip.
        if ((mostProbableActivity.getType() == 2
                || mostProbableActivity.getType() == 1)
                && mostProbableActivity.getConfidence() > 50
                && (activityTimeSeconds - this.startTimeSeconds) > 150L) {
            info.data.values.put("kTripEndReason", "WalkingActivity");
            return DetectionState.END;
        }
        // The threshold is inclusive, so a confidence of exactly 90 counts.
        if (activity.getInVehicleConfidence() >= kInVehicleThreshold) {
            this.inVehicleCount++;
        }
        // Example: confidences 95, 80, 92, 90 push the count to 3 on the fourth reading, which
        // returns IN_DRIVE and resets the count.
        if (this.inVehicleCount >= 3) {
            this.inVehicleCount = 0;
            return DetectionState.IN_DRIVE;
        }
        // The timeout is judged by the activity's own timestamp, not the wall clock.
        return this.endIfTimedOut(activityTimeSeconds);
    }

    @Override
    public DetectionState onLocation(GPS location) {
        // The invalid-trip, low-displacement and walking checks come before the accuracy check, so
        // they apply even to poor fixes.
        if (!owner.detectionConfig.isTripEndDriving()) {
            info.data.values.put("kTripEndReason", "InvalidTrip");
            return DetectionState.END;
        }
        if (owner.detectionConfig.isTripEndDetected()) {
            info.data.values.put("kTripEndReason", "LowDisplacement");
            return DetectionState.END;
        }
        if (owner.detectionConfig.isWalking) {
            return DetectionState.DRIVE_ENDING_BY_WALKING;
        }
        // A fix with accuracy worse than 65 is neither stored nor counted, but its timestamp can
        // still trigger the timeout.
        if (location.horizontalAccuracy > 65) {
            return this.endIfTimedOut(location.timestamp / 1000L);
        }
        this.lastGps = location;
        this.speedSamples.add(location.estimatedSpeed);
        int fastSamples = 0;
        for (Double speed : this.speedSamples) {
            // about 5 mph in m/s
            if (speed >= 2.2351999282836914) {
                fastSamples++;
            }
        }
        // Example: speeds 3.0, 1.0, 2.5, 2.3, 4.0, 2.24 give five values at or above 2.2352, so
        // the state returns IN_DRIVE.
        if (fastSamples >= 5) {
            return DetectionState.IN_DRIVE;
        }
        // lastGps was just set, so this is the timestamp of the current fix.
        return this.endIfTimedOut(this.lastGps.timestamp / 1000L);
    }

    @Override
    public DetectionState onMotion(Motion motion) {
        if (owner.detectionConfig.isWalking) {
            return DetectionState.DRIVE_ENDING_BY_WALKING;
        }
        return info.state;
    }

    @Override
    public void onProcess(
            StateInfo stateInfo,
            TripManager tripManager,
            CancellableTask task
    ) {
        // For the listed previous-state ordinals it only logs an illegal transition; no other work
        // is done for any predecessor.
        switch (stateInfo.state.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
                this.logIllegalTransition(stateInfo.state);
                break;
            default:
                break;
        }
    }

    /**
     * Shared fallback for onActivity and onLocation, using a strict comparison. Example: with a
     * start of 1,000 s, a timestamp of 1,301 gives 301 > 300 and ends with DriveTimeout, while
     * 1,300 keeps the current state.
     */
    public final DetectionState endIfTimedOut(long timestampSeconds) {
        if (timestampSeconds - startTimeSeconds > maxDuration) {
            info.data.values.put("kTripEndReason", "DriveTimeout");
            return DetectionState.END;
        }
        return info.state;
    }

    public DriveEndingState(TripStateMachine tripStateMachine) {
        super(DetectionState.DRIVE_ENDING, tripStateMachine, 0);
        this.startTimeSeconds = Clock.currentTimeMillis() / 1000L;
    }

}
