/*
 * Drives trip detection through a chain of state objects. start builds the first state from a
 * resume state. After that, each GPS fix, motion sample, recognized activity, detection mode
 * change or manual drive request asks the current state for the next DetectionState and passes it
 * to switchState. switchState builds the new state, exchanges info between the old and new states,
 * and broadcasts the transition locally. The constructor registers a receiver for
 * high-accuracy-unavailable broadcasts, and stop and teardown unregister it.
 */
package app.detection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.DetectionMode;
import com.gallevo.sdk.detection.DriveEndingByWalking;
import com.gallevo.sdk.detection.DriveEndingState;
import com.gallevo.sdk.detection.InDriveState;
import com.gallevo.sdk.detection.HighPowerReadyForDriveState;
import com.gallevo.sdk.detection.ManualDriveState;
import com.gallevo.sdk.detection.MaybeInDriveState;
import com.gallevo.sdk.detection.PartialTripState;
import com.gallevo.sdk.detection.TeardownState;
import com.gallevo.sdk.detection.TripEndState;
import com.gallevo.sdk.detection.TripProcessor;
import com.gallevo.sdk.detection.TripStateReceiver;
import app.util.SdkUtils;

public class TripStateMachine {
  public CancellableTask detector;
  public Context context;
  /**
   * Set only by start and cleared by stop and teardown; the event handlers return early while it
   * is false.
   */
  public boolean started = false;
  public GallevoDriveDetectionMode driveDetectionMode;
  public com.gallevo.sdk.detection.TripProcessor detectionConfig;
  public ActivityPair startInfo;
  public TripManager sink;
  /**
   * Null from construction until start, so switchState returns early before then.
   */
  public BaseDetectionState state;
  public FilteredReceiver receiverRegistration;

  /**
   * Maps each target to its state class, passing the collaborators that class needs; any other
   * value, such as START, is reported and yields null.
   */
  public final BaseDetectionState createState(DetectionState detectionState, String manualMessage) {
    switch(detectionState) {
      case TEARDOWN:
        return new TeardownState(this);
      case END:
        return new TripEndState(this);
      case DRIVE_ENDING:
        return new DriveEndingState(this);
      case DRIVE_ENDING_BY_WALKING:
        return new DriveEndingByWalking(this);
      case PARTIAL_TRIP:
        return new PartialTripState(this);
      case MAYBE_IN_DRIVE:
        return new MaybeInDriveState(this, context, startInfo, sink);
      case IN_DRIVE:
        return new InDriveState(this, detector);
      case HIGH_POWER_READY_FOR_DRIVE:
        return new HighPowerReadyForDriveState(this);
      case MANUAL_DRIVE:
        return new ManualDriveState(manualMessage, this, sink);
      default:
        ErrorReporter2.report(new IllegalStateException("Cannot transition to state: " + detectionState.name()));
    }
    return null;
  }

  /**
   * Does nothing for a null target, for a missing current state or one without a state value, or
   * when the target equals the current state, so repeated requests for the same state never
   * rebuild it.
   */
  public final void switchState(DetectionState detectionState, String manualMessage) {
    if (detectionState == null) {
      return;
    }
    BaseDetectionState old = state;
    if (old != null && old.getState() != null) {
     if (old.getState() == detectionState) {
       return;
     }
    } else {
      return;
    }

    SdkUtils.logMessage("TripStateMachine", "switchUserState", Log.DEBUG, "UserState changing from " + old.getState().name() + " to " + detectionState.name(), new Object[0]);
    state = createState(detectionState, manualMessage);
    // The old state first receives the new state's info, then the new state processes the old
    // state's info along with the sink and detector.
    old.onEnter(state.info, this.sink);
    state.onProcess(old.info, this.sink, detector);
    EnumPair enumPair = new EnumPair(old.getState(), state.getState());
    Intent intent = new Intent();
    intent.setAction("trip_state_machine_transition_event");
    // The broadcast's action and extra key share one string, and the extra carries the (old, new)
    // state pair.
    intent.putExtra("trip_state_machine_transition_event", enumPair);
    LocalBroadcasts.getInstance(context).send(intent);
  }

  public synchronized void stop() {
    // Before start this is a no-op because state is null; after a previous stop the state is
    // already END, so the switch is skipped.
    switchState(DetectionState.END, null);
    if (receiverRegistration != null) {
      receiverRegistration.unregister(LocalBroadcasts.getInstance(context));
    }
    // Cleared so that a later stop or teardown skips unregistering.
    receiverRegistration = null;
    started = false;
  }

  public synchronized void processGPS(final GPS location) {
    if (!started) {
      SdkUtils.logMessage("TripStateMachine", "processGPS", Log.DEBUG, "TripStateMachine not started", new Object[0]);
      return;
    }
    // The current state decides the next state from the fix; returning its own state leaves
    // everything unchanged.
    switchState(state.onLocation(location), null);
  }

  public synchronized void processMotion(Motion motion) {
    if (!started) {
      SdkUtils.logMessage("TripStateMachine", "processMotion", Log.DEBUG, "TripStateMachine not started", new Object[0]);
      return;
    }
    switchState(state.onMotion(motion), null);
  }

  public synchronized void processRecognizedActivity(final RecognizedActivity activity) {
    if (!started) {
      SdkUtils.logMessage("TripStateMachine", "processRecognizedActivity", Log.DEBUG, "TripStateMachine not started", new Object[0]);
      return;
    }
    // Activities generated more than 120000 ms before now are dropped; one generated 150000 ms
    // earlier is ignored.
    if (Clock.now() - activity.generatedAtTimestamp > 120000) {
      return;
    }
    switchState(state.onActivity(activity), null);
  }

  public synchronized void setDriveDetectionMode(GallevoDriveDetectionMode detectionMode) {
    if (detectionMode == driveDetectionMode || !started) {
      return;
    }
    // Stored before the current state is asked, so onDriveDetectionMode sees the value read from
    // its owner after this assignment.
    driveDetectionMode = detectionMode;
    BaseDetectionState current = state;
    switchState(current.onDriveDetectionMode(current.owner.driveDetectionMode), null);
  }

  public synchronized void start(DetectionState resumeState, String manualMessage,
                                 ActivityPair startInfo) {
    // Seeds the first state with START info carrying the trip start reason from startInfo.
    BaseDetectionState.StateInfo info = new BaseDetectionState.StateInfo();
    info.state = DetectionState.START;
    info.data.values.put("kTripStartReason", startInfo.source.value);
    SdkUtils.logMessage("TripStateMachine", "start", Log.DEBUG, "UserState starting with %s", new Object[]{resumeState.name()});
    this.startInfo = startInfo;
    // Sets the state directly instead of going through switchState, so no previous state gets
    // onEnter and no transition broadcast is sent.
    this.state = this.createState(resumeState, manualMessage);
    this.state.onProcess(info, this.sink, detector);
    // Set last, so events that arrive while the first state is processing are still ignored by the
    // handlers.
    this.started = true;
  }

  public synchronized void teardown() {
    // Works like stop but moves to TEARDOWN instead of END.
    switchState(DetectionState.TEARDOWN, null);
    if (receiverRegistration != null) {
      receiverRegistration.unregister(LocalBroadcasts.getInstance(context));
    }
    receiverRegistration = null;
    started = false;
  }

  public TripStateMachine(GallevoDriveDetectionMode detectionMode, TripManager tripManager,
                          CoroutineRunner coroutineRunner, DetectionMode detectionMode2,
                          TripProcessor tripProcessor, Context context) {
    this.sink = tripManager;
    this.detector = new CancellableTask(this, coroutineRunner);
    this.driveDetectionMode = detectionMode;
    this.detectionConfig = tripProcessor;
    this.context = context;
    // Registers at construction, so a machine that is never started still listens until stop or
    // teardown runs.
    this.receiverRegistration = new TripStateReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.gallevo.sdk.HIGH_ACCURACY_UNAVAILABLE");
    receiverRegistration.register(LocalBroadcasts.getInstance(context), filter);
  }

  public synchronized void stopManualDrive() {
    if (!started) {
      SdkUtils.logMessage("TripStateMachine", "stopManualDrive", Log.DEBUG, "TripStateMachine not started", new Object[0]);
      return;
    }
    // The current state chooses the state to return to when a manual drive ends.
    switchState(state.initialState(), null);
  }

  public synchronized void startManualDrive(String message) {
    if (!started) {
      SdkUtils.logMessage("TripStateMachine", "startManualDrive", Log.DEBUG, "TripStateMachine not started", new Object[0]);
    } else {
      // The message goes both to the current state, which picks the target, and to createState,
      // which uses it when the target is MANUAL_DRIVE.
      switchState(state.onMessage(message), message);
    }
  }
}
