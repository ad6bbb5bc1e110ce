/*
 * Detection state for a drive the user started by hand under a tracking id. On entry, onProcess
 * closes or resumes whatever the previous state was doing and, for most predecessors, starts a new
 * active drive under that id. The first location fix afterwards broadcasts the drive start once,
 * guarded by awaitingTripStart. Sensor events leave the state unchanged, a repeat start message
 * only logs, and initialState records "ManualStop" and ends the trip.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.detection.CancellableTask;
import app.detection.DetectionState;
import app.detection.TripManager;
import app.detection.TripStateMachine;
import app.detection.BaseDetectionState;
import app.common.ui.messages.ErrorDialogs;
import app.util.SdkUtils;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.Trip;

public class ManualDriveState extends BaseDetectionState {
  /**
   * Cleared after the first broadcast, and also cleared when the previous state's ordinal is 1, so
   * no start broadcast is sent in that case.
   */
  public boolean awaitingTripStart = true;
  public String trackingId;
  public TripManager tripManager;

  public ManualDriveState(String trackingId,
          TripStateMachine stateMachine, TripManager tripManager) {
    super(DetectionState.MANUAL_DRIVE, stateMachine, 0);
    this.trackingId = trackingId;
    this.tripManager = tripManager;
  }

  /**
   * Instead of staying in this state, it ends the trip with the ManualStop reason.
   */
  @Override public DetectionState initialState() {
    info.data.values.put("kTripEndReason", "ManualStop");
    return DetectionState.END;
  }

  @Override public DetectionState onLocation(GPS location) {
    if (awaitingTripStart) {
      TripManager tripManager = this.tripManager;
      Context context = tripManager.context;
      // Reads the trip manager's active trip at the moment of the fix, so onProcess must already
      // have set one up.
      Trip trip = tripManager.activeTrip.trip;
      ((CallbackBroadcaster) SdkUtils.getDriveBroadcaster()).broadcastDriveStart(context, trip, location);
      awaitingTripStart = false;
    }
    return info.state;
  }

  @Override public DetectionState onActivity(RecognizedActivity recognizedActivity) {
    return info.state;
  }

  @Override public DetectionState onDriveDetectionMode(GallevoDriveDetectionMode mode) {
    return info.state;
  }

  /**
   * The parameter is the incoming tracking id; the state stays MANUAL_DRIVE and no second drive is
   * started.
   */
  @Override public DetectionState onMessage(String trackingId) {
    SdkUtils.logMessage("ManualDriveState", "processStartOfManualDrive", Log.DEBUG,
        ErrorDialogs.concat("Manual trip with tracking Id ", trackingId, " already in progress"),
        new Object[0]);
    return DetectionState.MANUAL_DRIVE;
  }

  @Override public DetectionState onMotion(Motion motion) {
    return info.state;
  }

  @Override public void onProcess(StateInfo fromState, TripManager tripManager,
                                  CancellableTask cancellableTask) {
    // Ordinals 0 and 3 go straight to starting a drive. Ordinal 1 resumes the active drive and
    // returns without a new one. Ordinal 2 ends maybe-in-drive processing with "ManualStart" and
    // then starts. Ordinals 4 to 6 save the active drive with its stored reason, cancel the task,
    // and then start. Ordinals 8 and 9 report an unhandled state, and any other ordinal does
    // nothing.
    switch (fromState.state.ordinal()) {
      case 0:
      case 3:
        break;
      case 1:
        tripManager.resumeActiveDrive();
        awaitingTripStart = false;
        return;
      case 2:
        tripManager.endTripProcessorForMaybeInDriveState(Clock.now(), "ManualStart");
        break;
      case 4:
      case 5:
      case 6:
        tripManager.stopAndSaveActiveDrive(
            (String) fromState.data.values.get("kTripEndReason"));
        cancellableTask.cancel(-1);
        break;
      case 8:
      case 9:
        onUnhandledState(fromState.state);
        return;
      default:
        return;
    }
    // Reached only through the break cases, with a null second argument and a Manual start reason.
    tripManager.startNewActiveDrive(trackingId, null, TripStartReason.Manual);
  }
}
