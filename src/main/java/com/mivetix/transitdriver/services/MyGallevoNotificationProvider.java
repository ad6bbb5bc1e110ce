package com.mivetix.transitdriver.services;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import app.driver.notifications.NotificationIds;
import app.trip.NotificationHolder;
import app.trip.NotificationProvider;

import com.mivetix.transitdriver.R;

/**
 * Notifications shown by the Gallevo SDK while a drive is active or suspected.
 */
public class MyGallevoNotificationProvider implements NotificationProvider {

    // Id of the notification handed to the SDK.
    public static final int GALLEVO_NOTIFICATION_ID = 495;


    /**
     * Builds the notification shown while a drive is in progress.
     *
     * @param context Any Valid Context
     */
    @Override
    public NotificationHolder getInDriveNotificationContainer(Context context) {
        // Called on every build, not once, and first in both methods.
        NotificationIds.initialize(context);

        // Both methods build the same notification apart from the text line. Keep the icon, title,
        // "Foreground" and "service" in step between them.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Foreground");
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setCategory("service");
        notificationBuilder.setContentText("Drive Active.");

        // Both containers carry GALLEVO_NOTIFICATION_ID, so the two notifications share one id.
        return new NotificationHolder(GALLEVO_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Builds the notification shown while a possible drive is being detected.
     *
     * @param context Any Valid Context
     */
    @Override
    public NotificationHolder getMaybeInDriveNotificationContainer(Context context) {
        NotificationIds.initialize(context);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Foreground");
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setCategory("service");
        // This is the only line that differs from getInDriveNotificationContainer.
        notificationBuilder.setContentText("Detecting Possible Drive.");

        return new NotificationHolder(GALLEVO_NOTIFICATION_ID, notificationBuilder.build());
    }
}
