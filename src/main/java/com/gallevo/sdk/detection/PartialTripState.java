/*
 * Holds detection in PARTIAL_TRIP without reacting to input. Activity, location, motion and
 * detection-mode events all return the current state, and the entry and processing hooks do
 * nothing. A message is the only event handled here that moves away, and it always requests
 * MANUAL_DRIVE.
 */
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

public class PartialTripState extends BaseDetectionState {

    public PartialTripState(final TripStateMachine owner) {
        super(DetectionState.PARTIAL_TRIP, owner, 4);
    }

    @Override
    public DetectionState initialState() {
        return info.state;
    }

    @Override
    public void onEnter(BaseDetectionState.StateInfo newState, final TripManager manager) {

    }

    @Override
    public void onProcess(BaseDetectionState.StateInfo newState, final TripManager manager, final CancellableTask task) {

    }

    @Override
    public DetectionState onDriveDetectionMode(GallevoDriveDetectionMode mode) {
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
    public DetectionState onMessage(String message) {
        // Message content is not inspected; any message moves to MANUAL_DRIVE.
        return DetectionState.MANUAL_DRIVE;
    }
}
