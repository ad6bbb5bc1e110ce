package com.gallevo.sdk.detection;

import app.detection.CancellableTask;
import app.detection.DetectionState;
import app.detection.TripManager;
import app.detection.TripStateMachine;
import app.detection.BaseDetectionState;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

import java.util.ArrayList;

/**
 * State after walking is seen during a drive. It ends the trip on a walking timeout unless vehicle
 * activity or driving-speed GPS puts it back into IN_DRIVE.
 */
public class DriveEndingByWalking extends BaseDetectionState {

    // Minimum speed to be considered a drive.
    // Approximately 5 mph
    private final static double MIN_SPEED_IN_DRIVE_MPS = 2.2351999282836914;

    private final static int IN_VEHICLE_ACTIVITY_COUNT = 3;

    private final static int MIN_CONFIDENCE_VEHICLE = 90;

    public int inVehicleCount = 0;

    public long walkingStartTimestamp;

    public GPS lastGps;

    public ArrayList<Double> speedSamples = new ArrayList<>(32);

    public DriveEndingByWalking(TripStateMachine owner) {
        super(DetectionState.DRIVE_ENDING_BY_WALKING, owner, 4);
        // The walking timer starts when this state object is built, not at the first sensor event.
        this.walkingStartTimestamp = Clock.now();
    }

    @Override
    public DetectionState initialState() {
        return info.state;
    }

    @Override
    public DetectionState onMotion(Motion motion) {
        return checkWalkingTimeout(motion.timestamp);
    }

    @Override
    public void onProcess(StateInfo info, TripManager db, CancellableTask task) {
        // Dispatch on the ordinal of the requested state
        switch (info.state.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                logIllegalTransition(info.state);
                break;

            case 4:
            case 5:
                task.cancel(60);
                break;

            default:
                break;
        }
    }

    @Override
    public DetectionState onDriveDetectionMode(GallevoDriveDetectionMode mode) {
        // Only the mode with ordinal 1 ends the drive
        if (mode.ordinal() != 1) {
            return info.state;
        }
        info.tripData.values.put("kTripEndReason", "AutoOff");
        return DetectionState.END;
    }

    @Override
    public DetectionState onActivity(RecognizedActivity activity) {
        // Cancel transition to end of trip if vehicle was updated multiple times
        if (activity.getInVehicleConfidence() >= MIN_CONFIDENCE_VEHICLE) {
            // Increase waiting time
            inVehicleCount++;
        }
        // If vehicle was updated required number of times then switch state to drive starting
        if (inVehicleCount >= IN_VEHICLE_ACTIVITY_COUNT) {
            // High-confidence updates need not be consecutive; lower ones do not reset the count.
            // It is reset only on the switch back to IN_DRIVE.
            inVehicleCount = 0;
            return DetectionState.IN_DRIVE;
        }
        // Check walking timeout
        return checkWalkingTimeout(activity.generatedAtTimestamp);
    }

    @Override
    public DetectionState onLocation(GPS gps) {
        // These native end checks run before any speed sample is recorded, so they take precedence
        // over movement.
        if (!owner.detectionConfig.isTripEndDriving()) {
            info.tripData.values.put("kTripEndReason", "InvalidTrip");
            return DetectionState.END;
        }
        if (owner.detectionConfig.isTripEndDetected()) {
            info.tripData.values.put("kTripEndReason", "LowDisplacement");
            return DetectionState.END;
        }

        lastGps = gps;
        // Samples are never removed, so any three at driving speed since entering this state are
        // enough; they need not be consecutive.
        speedSamples.add(gps.estimatedSpeed);

        // Three or more samples at driving speed mean the drive goes on.
        boolean moving = false;
        int aboveSpeedThreshold = 0;
        for (double speed : speedSamples) {
            if (speed >= MIN_SPEED_IN_DRIVE_MPS) {
                aboveSpeedThreshold++;
            }
        }
        if (aboveSpeedThreshold >= 3) {
            moving = true;
        }

        if (moving) {
            return DetectionState.IN_DRIVE;
        }

        // If nothing changes, check for walking timeout
        return checkWalkingTimeout(lastGps.timestamp);
    }

    // Ends the drive once walking has lasted 5 minutes (when the native check holds) or else 1 minute
    public final DetectionState checkWalkingTimeout(long timestamp) {
        boolean useLongTimeout = false;

        TripProcessor tripProcessor = owner.detectionConfig;
        if (tripProcessor.tripActive) {
            useLongTimeout = cdetectorlibJNI.s9cad45b_s71a2322(tripProcessor.swigCPtr, tripProcessor);
        } else {
            // An inactive processor falls back to the short 1 minute timeout.
            tripProcessor.maybeLogError("Cannot determine for inactive trip");
        }

        long multiplier = useLongTimeout ? 5 : 1;

        // For example, walking started at 0 and now is 90000 ms: without the long timeout this
        // exceeds 60000 and ends the trip; with it the limit is 300000 and the state is kept.
        if (timestamp - walkingStartTimestamp < multiplier * 60 * 1000) {
            return info.state;
        }

        info.tripData.values.put("kTripEndReason", "WalkingDetector");
        return DetectionState.END;
    }

    @Override
    public DetectionState onMessage(String message) {
        // Any message at all switches to MANUAL_DRIVE.
        info.tripData.values.put("kTripEndReason", "ManualStart");
        return DetectionState.MANUAL_DRIVE;
    }
}
