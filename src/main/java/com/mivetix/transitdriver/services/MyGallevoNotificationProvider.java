package com.mivetix.transitdriver.services;

import a.b.h.a.X;

import android.content.Context;

import app.driver.core.drive.notifications.NotificationIds;
import app.trip.GallevoNotificationContainer;
import app.trip.GallevoNotificationProvider;

import com.mivetix.transitdriver.R;

/**
 * Notifications shown by the Gallevo SDK while a drive is active or suspected.
 */
public class MyGallevoNotificationProvider implements GallevoNotificationProvider {

    // Id of the notification handed to the SDK.
    public static final int GALLEVO_NOTIFICATION_ID = 495;


    /**
     * Builds the notification shown while a drive is in progress.
     *
     * @param context Any Valid Context
     */
    @Override
    public GallevoNotificationContainer getInDriveNotificationContainer(Context context) {
        // Called on every build, not once, and first in both methods.
        NotificationIds.initialize(context);

        // Both methods build the same notification apart from the text line. Keep the icon, title,
        // "Foreground" and "service" in step between them.
        X notificationBuilder = new X(context, "Foreground");
        notificationBuilder.N.icon = R.drawable.ic_launcher;
        notificationBuilder.c(context.getString(R.string.app_name));
        notificationBuilder.A = "service";
        notificationBuilder.b("Drive Active.");

        // Both containers carry GALLEVO_NOTIFICATION_ID, so the two notifications share one id.
        return new GallevoNotificationContainer(GALLEVO_NOTIFICATION_ID, notificationBuilder.a());
    }

    /**
     * Builds the notification shown while a possible drive is being detected.
     *
     * @param context Any Valid Context
     */
    @Override
    public GallevoNotificationContainer getMaybeInDriveNotificationContainer(Context context) {
        NotificationIds.initialize(context);
        X notificationBuilder = new X(context, "Foreground");
        notificationBuilder.N.icon = R.drawable.ic_launcher;
        notificationBuilder.c(context.getString(R.string.app_name));
        notificationBuilder.A = "service";
        // This is the only line that differs from getInDriveNotificationContainer.
        notificationBuilder.b("Detecting Possible Drive.");

        return new GallevoNotificationContainer(GALLEVO_NOTIFICATION_ID, notificationBuilder.a());
    }
}
