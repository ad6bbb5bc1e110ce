package app.detection;

import android.util.Log;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the detection states that TripStateMachine builds. Each input handler returns the next
 * DetectionState; returning info.state (or info.noChange) keeps the current state.
 */
public abstract class BaseDetectionState {

  /**
   * A state's kind and the values it hands to the next state (start reason, start timestamp and
   * location, end reason). data and tripData are the same map.
   */
  public static class StateInfo {
    public DetectionState state;
    public DetectionState noChange;
    public final StateData data = new StateData();
    public final StateData tripData = data;
  }

  public static class StateData {
    public final Map<String, Object> values = new HashMap<>();
  }

  public final StateInfo info = new StateInfo();
  public final TripStateMachine owner;
  public final int flags;

  public BaseDetectionState(DetectionState state, TripStateMachine owner, int flags) {
    this.info.state = state;
    this.info.noChange = state;
    this.owner = owner;
    this.flags = flags;
  }

  public DetectionState getState() {
    return info.state;
  }

  /**
   * Called on the outgoing state with the info of the state that replaces it.
   */
  public void onEnter(StateInfo newState, TripManager manager) {
  }

  /**
   * Called on the incoming state with the info of the state it replaces.
   */
  public abstract void onProcess(StateInfo fromState, TripManager manager, CancellableTask task);

  public abstract DetectionState initialState();

  public abstract DetectionState onLocation(GPS location);

  public abstract DetectionState onMotion(Motion motion);

  public abstract DetectionState onActivity(RecognizedActivity activity);

  public abstract DetectionState onDriveDetectionMode(GallevoDriveDetectionMode mode);

  public abstract DetectionState onMessage(String message);

  public void logIllegalState(String message) {
    SdkUtils.logMessage("TripStateMachine", "logIllegalState", Log.ERROR, message);
    ErrorReporter2.report(new IllegalStateException(message));
  }

  public void logIllegalTransition(DetectionState fromState) {
    logIllegalState("Illegal state transition from " + fromState.name() + " to " + info.state.name());
  }

  public void onUnhandledState(DetectionState fromState) {
    logIllegalTransition(fromState);
  }
}
