/*
 * Both receiver entry points go through onDispatch. On the worker looper the setup alarm is
 * scheduled immediately, and in every case an AppContextTask holding the application context is
 * posted to the worker handler.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.util.SdkUtils;
import app.detection.AppContextTask;
import app.detection.SdkBroadcastReceiver;
import app.detection.ThreadHandlers;

public class SetupReceiver extends SdkBroadcastReceiver {
    @Override
    public void onHandleIntent(Context context,
                               Intent intent,
                               boolean executeSyncForOrderedBroadcast) {
        onDispatch(context, intent);
    }

    @Override
    public void onDispatch(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == ThreadHandlers.getWorkerLooper()) {
            SdkUtils.scheduleSetupAlarm(appContext);
        }
        ThreadHandlers.postToHandler(appContext, new AppContextTask(this, appContext));
    }
}
