package com.gallevo.sdk.detection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.detection.DispatchAwareRunnable;
import app.detection.SdkBroadcastReceiver;

/**
 * Handles a broadcast that SdkBroadcastReceiver took with goAsync, then finishes its pending
 * result.
 */
public class ReceiveTask implements DispatchAwareRunnable {
    public final SdkBroadcastReceiver receiver;

    public final Context context;

    public final Intent intent;

    public final BroadcastReceiver.PendingResult result;

    public ReceiveTask(SdkBroadcastReceiver receiver, Context context, Intent intent,
                       BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
        this.result = pendingResult;
    }

    @Override
    public void afterDispatch() {
        // Finishing releases the broadcast the system holds open, whether or not run was called.
        this.result.finish();
    }

    @Override
    public void run() {
        SdkBroadcastReceiver.processIntent(this.receiver, this.context, this.intent);
    }
}
