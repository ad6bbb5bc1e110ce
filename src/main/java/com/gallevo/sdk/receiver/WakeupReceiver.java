/*
 * Both entry points go through onDispatch. On the worker looper the wakeup alarm is scheduled at
 * once; otherwise an AlarmScheduleTask with the application context is posted to the handler to
 * schedule it there.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.detection.AlarmScheduleTask;
import app.detection.SdkBroadcastReceiver;
import app.detection.ThreadHandlers;
import app.detection.WakeupAlarmManager;

public class WakeupReceiver extends SdkBroadcastReceiver {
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
            WakeupAlarmManager.getInstance().scheduleAlarm(appContext);
        } else {
            ThreadHandlers.postToHandler(context, new AlarmScheduleTask(this, appContext));
        }
    }
}
