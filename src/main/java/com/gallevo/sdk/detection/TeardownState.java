/*
 * Detection state for teardown: it ignores every input by returning noChange, and onProcess shuts
 * down the work left running by the incoming state. The pending cancellable is cancelled first,
 * then the incoming state's ordinal decides what to stop, and location updates are stopped last.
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

public class TeardownState extends BaseDetectionState {

  public TeardownState(TripStateMachine tripStateMachine) {
    super(DetectionState.TEARDOWN, tripStateMachine, 4);
  }

  @Override public DetectionState initialState() {
    return info.noChange;
  }

  @Override public DetectionState onActivity(RecognizedActivity activity) {
    return info.noChange;
  }

  @Override public DetectionState onDriveDetectionMode(GallevoDriveDetectionMode mode) {
    return info.noChange;
  }

  @Override public DetectionState onMotion(Motion motion) {
    return info.noChange;
  }

  @Override public DetectionState onLocation(GPS location) {
    return info.noChange;
  }

  @Override public DetectionState onMessage(String message) {
    return info.noChange;
  }

  @Override public void onProcess(
      StateInfo info, TripManager tripManager, CancellableTask cancellable) {
    // Cancelled before the switch, so this happens even when a branch returns early.
    cancellable.cancel(-1);
    // Cases are the ordinals of the incoming state.
    switch (info.state.ordinal()) {
      case 4:
      case 5:
      case 6:
      case 7:
        tripManager.stopAndSaveActiveDrive("Teardown");
        tripManager.stopSensorUpdates();
        break;
      // Ends the trip processor at the current time instead of saving an active drive.
      case 2:
        tripManager.endTripProcessorForMaybeInDriveState(Clock.now(), "Teardown");
        tripManager.stopSensorUpdates();
        break;
      // Only location updates are stopped, below.
      case 3:
        break;
      // Ordinal 1 is logged as an illegal transition; it and any ordinal not listed return without
      // stopping location updates.
      case 1:
        logIllegalTransition(info.state);
        return;
      default:
        return;
    }
    tripManager.stopAllLocationUpdates();
  }
}
