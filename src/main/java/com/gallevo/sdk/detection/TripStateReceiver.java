package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.detection.DetectionState;
import app.detection.FilteredReceiver;
import app.detection.TripStateMachine;
import app.util.SdkUtils;

/**
 * The state machine's receiver for com.gallevo.sdk.HIGH_ACCURACY_UNAVAILABLE. Without high
 * accuracy location a drive cannot be confirmed, so a detection still in MAYBE_IN_DRIVE is ended
 * (as a false detection); drives already confirmed or started by hand go on.
 */
public class TripStateReceiver extends FilteredReceiver {
    public final TripStateMachine stateMachine;

    public TripStateReceiver(TripStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        if (!"com.gallevo.sdk.HIGH_ACCURACY_UNAVAILABLE".equals(intent.getAction())) {
            return;
        }
        synchronized (stateMachine) {
            if (!stateMachine.started || stateMachine.state == null) {
                return;
            }
            SdkUtils.logMessage("TripStateMachine", "onHighAccuracyUnavailable", Log.DEBUG,
                    "High accuracy location unavailable in state %s", stateMachine.state.getState());
            if (stateMachine.state.getState() == DetectionState.MAYBE_IN_DRIVE) {
                stateMachine.switchState(DetectionState.END, null);
            }
        }
    }
}
