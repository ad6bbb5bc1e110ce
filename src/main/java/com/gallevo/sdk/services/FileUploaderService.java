/*
 * Promotes the service to the foreground using the notification and id carried in the start
 * intent. An intent without a notification or without a "calledFrom" extra is ignored. When
 * "calledFrom" is 2, the service still goes to the foreground first and then asks to stop. Every
 * path returns START_STICKY, and binding is not supported.
 */
package com.gallevo.sdk.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.util.SdkUtils;

public class FileUploaderService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return Service.START_STICKY;
        }
        int calledFrom = intent.getIntExtra("calledFrom", -1);
        int id = intent.getIntExtra("gallevoNotificationId", -1);
        Notification notification = intent.getParcelableExtra("gallevoNotification");
        // A missing "calledFrom" extra reads as the default -1, so both checks reject intents that
        // cannot describe a foreground request.
        if (notification == null || calledFrom == -1) {
            return Service.START_STICKY;
        }
        SdkUtils.logMessage("FileUploaderService", "startServiceForeground", Log.DEBUG, "Making foreground fileUploader service", new Object[0]);
        // With this flag, reposting a notification that is already showing under the same id does
        // not sound or vibrate again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        startForeground(id, notification);
        // The stop request comes only after startForeground, so a service started through
        // startForegroundService still meets the platform's requirement to call startForeground.
        if (calledFrom == 2) {
            SdkUtils.logMessage("FileUploaderService", "stopFileUploaderService", Log.DEBUG, "Stopping fileUploader service", new Object[0]);
            // stopSelf(startId) stops the service only if no newer start request has arrived since
            // this one.
            stopSelf(startId);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        SdkUtils.logMessage("FileUploaderService", "onDestroy", Log.DEBUG, "FileUploader service destroyed.", new Object[0]);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
