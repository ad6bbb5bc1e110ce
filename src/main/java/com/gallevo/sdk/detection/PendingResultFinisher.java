/*
 * Runs the package-replaced receiver's SDK config check and connection setup as a dispatched task,
 * then finishes the broadcast's PendingResult.
 */
package com.gallevo.sdk.detection;

import android.content.BroadcastReceiver;
import android.content.Context;

import app.detection.DispatchAwareRunnable;

import com.gallevo.sdk.receiver.GallevoPackageReplacedReceiver;

public class PendingResultFinisher implements DispatchAwareRunnable {
    public final Context context;

    public final BroadcastReceiver.PendingResult result;

    public final GallevoPackageReplacedReceiver receiver;

    public PendingResultFinisher(GallevoPackageReplacedReceiver receiver, Context context2, BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.context = context2;
        this.result = pendingResult;
    }

    @Override
    public void afterDispatch() {
        this.result.finish();
    }

    @Override
    public void run() {
        this.receiver.checkSdkConfigAndSetupConnections(this.context);
    }
}
