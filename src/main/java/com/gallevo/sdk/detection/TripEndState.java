/*
 * Terminal detection state: every event handler keeps the state unchanged, and all the work
 * happens in onProcess when the state is entered. There the pending task is cancelled first. Then,
 * depending on the previous state's ordinal, the trip manager saves the active drive with the
 * reason stored under "kTripEndReason", ends a false maybe-in-drive detection, or only stops
 * location requests. Finally, the global SDK instance's session is reset if one exists.
 */
package com.gallevo.sdk.detection;

import app.detection.CancellableTask;
import app.detection.DetectionState;
import app.detection.TripManager;
import app.detection.TripStateMachine;
import app.detection.BaseDetectionState;
import app.detection.GallevoImpl;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

public class TripEndState extends BaseDetectionState {
    @Override
    public DetectionState initialState() {
        return info.state;
    }

    @Override
    public DetectionState onDriveDetectionMode(GallevoDriveDetectionMode mode) {
        return info.state;
    }

    @Override
    public DetectionState onMessage(String message) {
        return info.state;
    }

    @Override
    public DetectionState onActivity(RecognizedActivity activity) {
        return info.state;
    }

    @Override
    public DetectionState onLocation(GPS location) {
        return info.state;
    }

    @Override
    public DetectionState onMotion(Motion motion) {
        return info.state;
    }

    @Override
    public void onProcess(StateInfo stateInfo,
            TripManager tripManager, CancellableTask task) {
        // Read from the previous state's data before the switch; only the save branch uses it, and
        // it may be null.
        String reason = (String) stateInfo.data.values.get("kTripEndReason");

        // Cancelled for every predecessor, including those logged as illegal.
        task.cancel(-1);
        switch (stateInfo.state.ordinal()) {
            case 0:
            case 9:
                this.logIllegalTransition(stateInfo.state);
                break;
            // Ordinal 1 completes the partial trip and then falls into the same save-and-stop
            // steps as ordinals 4 to 7.
            case 1:
                tripManager.completePartialTrip();
                // falls through
            case 4:
            case 5:
            case 6:
            case 7:
                tripManager.stopAndSaveActiveDrive(reason);
                tripManager.stopSensorUpdates();
                tripManager.stopLocationRequests();
                break;
            case 2:
                // Uses the current wall-clock time with the "FalseDetection" reason, and nothing
                // is saved.
                tripManager.endTripProcessorForMaybeInDriveState(Clock.currentTimeMillis(),
                                              "FalseDetection");
                tripManager.stopSensorUpdates();
                tripManager.stopLocationRequests();
                break;
            // Only location requests are stopped; sensor updates are left untouched.
            case 3:
                tripManager.stopLocationRequests();
                break;
            default:
                break;
        }

        // Runs after the switch for every predecessor; reading the field once into a local means
        // the null check and the call use the same reference.
        GallevoImpl instance = GallevoImpl.sInstance;
        if (instance != null) {
            instance.resetSession();
        }
    }

    public TripEndState(TripStateMachine tripStateMachine) {
        super(DetectionState.END, tripStateMachine, 4);
    }

}
