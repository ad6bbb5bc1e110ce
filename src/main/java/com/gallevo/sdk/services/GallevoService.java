/*
 * Started service whose only effect is to wake threads waiting on GallevoImpl.setupLock. A null
 * intent counts as "calledFrom" 1, so waiters are also woken then. Any other code is logged and
 * otherwise ignored.
 */
package com.gallevo.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.detection.GallevoImpl;
import app.util.SdkUtils;

public class GallevoService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SdkUtils.logMessage("GallevoService", "onStartCommand", Log.DEBUG, "Gallevo Service started.", new Object[0]);
        // A null intent maps to 1 and wakes waiters. A present intent without the extra maps to
        // -1, which matches no case.
        int calledFrom = intent == null ? 1 : intent.getIntExtra("calledFrom", -1);
        switch (calledFrom) {
            case 1:
                wakeWaiters();
        }
        return Service.START_STICKY;
    }

    /**
     * notifyAll must run while holding the same monitor the waiters use, or it throws
     * IllegalMonitorStateException.
     */
    public final void wakeWaiters() {
        synchronized (GallevoImpl.setupLock) {
            GallevoImpl.setupLock.notifyAll();
        }
    }

    @Override
    public void onDestroy() {
        SdkUtils.logMessage("GallevoService", "onDestroy", Log.DEBUG, "Gallevo Service destroyed.", new Object[0]);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
