package com.gallevo.sdk.detection;

import app.detection.CancellableTask;
import app.detection.DetectionState;
import app.detection.TripManager;
import app.detection.TripStateMachine;
import app.detection.BaseDetectionState;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

import java.util.LinkedList;

/**
 * The HIGH_POWER_READY_FOR_DRIVE state. It moves to IN_DRIVE once tracker displacement exceeds
 * 500.0 and records the start details only once.
 */
public class HighPowerReadyForDriveState extends BaseDetectionState {

    public ManualDriveTracker tracker;
    public boolean            startReported = false;

    public HighPowerReadyForDriveState(TripStateMachine tripStateMachine) {
        super(DetectionState.HIGH_POWER_READY_FOR_DRIVE, tripStateMachine, 4);
    }

    @Override
    public DetectionState onDriveDetectionMode(GallevoDriveDetectionMode mode) {
        // Only mode ordinal 1 ends the drive, and unlike DriveEndingState no end reason is
        // recorded.
        if (mode.ordinal() != 1) {
            return info.state;
        }
        return DetectionState.END;
    }

    @Override
    public DetectionState onMessage(String message) {
        return DetectionState.MANUAL_DRIVE;
    }

    @Override
    public DetectionState onActivity(RecognizedActivity activity) {
        return info.state;
    }

    @Override
    public DetectionState onLocation(GPS location) {
        // Needs tracker, which is only created in onProcess for ordinal 0. Earlier calls would
        // dereference null.
        tracker.addGpsPoint(location);
        // Enough displacement since tracking began counts as a drive start.
        if (tracker.getDisplacement() > 500.0) {
            long latestTimestamp = tracker.latestTimestamp;
            // Backdates the start by the tracker window: latest 1,000,000 ms with a 60 s window
            // gives 940,000. It is -1 when no timestamp was recorded.
            long timestamp = latestTimestamp > 0L
                    ? latestTimestamp - tracker.windowSizeSeconds * 1000
                    : -1L;
            // Written once. Later displacement hits return IN_DRIVE without overwriting the start
            // data.
            if (!this.startReported) {
                this.startReported = true;
                this.info.data.values.put("kMaybeTripStartTimestamp", timestamp);
                this.info.data.values.put(
                        "kTripStartReason", TripStartReason.NoActivityDisplacement.value);
            }
            return DetectionState.IN_DRIVE;
        }
        return info.state;
    }

    @Override
    public DetectionState onMotion(Motion motion) {
        return info.state;
    }

    @Override
    public void onProcess(StateInfo stateInfo, TripManager tripManager, CancellableTask task) {
        switch (stateInfo.state.ordinal()) {
            case 0:
                tripManager.disableDataWrites();

                tracker = new ManualDriveTracker(Clock.currentTimeMillis());
                tripManager.startLocationUpdates(100);
                break;

            case 1:
            case 2:
            case 4:
            case 7:
            case 8:
            case 9:
                this.logIllegalState("Illegal state transition");
                break;

            default:
                break;
        }
    }

    @Override
    public void onEnter(StateInfo stateInfo, TripManager tripManager) {
        LinkedList<GPS> locations;
        switch (stateInfo.state.ordinal()) {
            // Ordinal 4 hands over the buffered fixes and 7 to 9 pass null. Any other state
            // returns without a batch.
            case 4:
                locations = tracker.gpsBuffer.getDataPoints();
                break;

            case 7:
            case 8:
            case 9:
                locations = null;
                break;

            default:
                return;
        }
        tripManager.onGpsBatch(locations);
    }

    @Override
    public DetectionState initialState() {
        // Not expected in this state. It logs and stays put.
        this.logIllegalState(
                "Manual Drive end cannot be called in state: " + this.info.state.name());
        return info.state;
    }

}
