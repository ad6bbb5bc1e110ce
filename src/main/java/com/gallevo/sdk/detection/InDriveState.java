/*
 * Handles the in-drive state of the trip state machine. Each handler gets one kind of event and
 * returns the next state, or info.state to stay. The location and motion handlers end the trip,
 * storing a "kTripEndReason" in info.data.values, when the detection config reports an invalid or
 * low-displacement trip. They move to a walking-based ending when it reports walking. Activity
 * updates, mode changes and messages can also move the machine on, and onProcess does the entry
 * work chosen by the state the machine came from.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.detection.CancellableTask;
import app.detection.DetectionState;
import app.detection.TripManager;
import app.detection.TripStateMachine;
import app.detection.BaseDetectionState;
import app.util.SdkUtils;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.Trip;

public class InDriveState extends BaseDetectionState {
  public InDriveState(TripStateMachine stateMachine, CancellableTask cancellableTask) {
    super(DetectionState.IN_DRIVE, stateMachine, 0);
  }

  /**
   * Stays in the state this object already holds.
   */
  @Override public DetectionState initialState() {
    return info.state;
  }

  @Override public DetectionState onLocation(GPS gps) {
    // The checks run in a fixed order, so a trip that is both invalid and low-displacement ends as
    // InvalidTrip. Walking is considered only when neither end condition holds.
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
    return info.state;
  }

  @Override public DetectionState onActivity(RecognizedActivity activity) {
    int inVehicleConfidence = activity.getInVehicleConfidence();
    boolean stillOrInVehicle = false;
    // The activity type counts only when in-vehicle confidence is above 25. For example,
    // confidence 20 leads to DRIVE_ENDING whatever the type, while confidence 40 with type 3 keeps
    // the drive.
    if (inVehicleConfidence > 25) {
      int activityType = activity.getMostProbableActivity().getType();
      stillOrInVehicle = activityType == 0 || activityType == 3 || activityType == 4 || activityType == 5;
    }
    if (!stillOrInVehicle) {
      return DetectionState.DRIVE_ENDING;
    }
    return info.state;
  }

  @Override public DetectionState onDriveDetectionMode(GallevoDriveDetectionMode newMode) {
    // Only the mode with ordinal 1 ends the trip, with reason AutoOff; every other mode keeps
    // driving.
    if (newMode.ordinal() != 1) {
      return info.state;
    }
    info.data.values.put("kTripEndReason", "AutoOff");
    return DetectionState.END;
  }

  @Override public DetectionState onMessage(String trackingId) {
    // Any message, whatever its tracking id, ends this drive with reason ManualStart and hands
    // over to manual driving.
    info.data.values.put("kTripEndReason", "ManualStart");
    return DetectionState.MANUAL_DRIVE;
  }

  @Override public DetectionState onMotion(Motion motion) {
    // Same checks, order and reasons as onLocation.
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
    return info.state;
  }

  @Override public void onProcess(StateInfo fromState,
                                  TripManager tripManager,
                                  CancellableTask cancellableTask) {
    // Dispatch is on the ordinal of the state being left. Ordinals not listed, such as 4, fall to
    // default and do nothing.
    switch (fromState.state.ordinal()) {
      case 0:
      case 7:
      case 8:
      case 9:
        onUnhandledState(fromState.state);
        break;
      case 1:
        cancellableTask.cancel(300);
        // From this source state the existing active drive is resumed rather than a new one
        // started.
        tripManager.resumeActiveDrive();
        break;
      case 2:
      case 3: {
        Long tripStartTimestamp = (Long) fromState.data.values.get("kMaybeTripStartTimestamp");
        // Without a stored start time the drive starts now. A missing or unrecognised start reason
        // falls back to Auto.
        Long startTimestamp = tripStartTimestamp == null ? Clock.now() : tripStartTimestamp.longValue();
        Integer reasonValue = (Integer) fromState.data.values.get("kTripStartReason");
        TripStartReason reason;
        if (reasonValue == null || (reason = TripStartReason.findByValue(reasonValue)) == null) {
          reason = TripStartReason.Auto;
        }
        if (fromState.state == DetectionState.MAYBE_IN_DRIVE) {
          // The tentative trip from MAYBE_IN_DRIVE is closed as InvalidTrip before the new active
          // drive is started.
          tripManager.endTripProcessorForMaybeInDriveState(Clock.now(), "InvalidTrip");
        }
        tripManager.startNewActiveDrive(null, startTimestamp, reason);
        cancellableTask.cancel(300);
        // The start location is broadcast as stored, or as null if the key is absent.
        GPS location = (GPS) fromState.data.values.get("kTripStartLocation");
        Context context = tripManager.context;
        Trip trip = tripManager.activeTrip.trip;
        ((CallbackBroadcaster) SdkUtils.getDriveBroadcaster()).broadcastDriveStart(context, trip, location);
        break;
      }
      case 5:
      case 6:
        cancellableTask.cancel(300);
        break;
      default:
        break;
    }
  }
}
