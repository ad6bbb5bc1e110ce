/*
 * Checks the location-permission path through the SDK. Starting tracking without the permission
 * must post a notification whose tap opens SettingsCheckActivity. That activity asks for fine
 * location, and once it is granted the notification is removed, the main screen is started and the
 * activity finishes. An SdkHost is created before and stopped after the test.
 */
package com.mivetix.transitdriver.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.detection.SdkHost;
import app.driver.notifications.NotificationIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsCheckActivityTest {
    private SdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void withoutLocationPermissionTheReportsNotificationAsksForItAndReturnsToMain() throws Exception {
        // the location permission is not granted (the device's default); setup's start of tracking collects the
        // settings, the SDK tells the app's receiver, and the app asks for the report and posts its notifications
        host.setUp(SdkHost.config(Collections.emptyList(), Collections.<String>emptyList(), null).build());
        NotificationManager notifications = (NotificationManager) host.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification comes after background work, so the loop polls every 20 ms for up to 30
        // seconds. Each round idles the main looper so that posted callbacks run.
        for (long end = System.currentTimeMillis() + 30_000;
             shadowOf(notifications).getNotification(NotificationIds.locationPermissionId) == null; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no location permission notification");
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = shadowOf(notifications).getNotification(NotificationIds.locationPermissionId);
        // The notification's content intent is a PendingIntent; its saved intent is what a tap
        // would launch.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SettingsCheckActivity.class.getName(), intent.getComponent().getClassName());

        // Building the activity from that intent opens it as the tap would, and setup() makes it
        // ask for the permission.
        SettingsCheckActivity activity = Robolectric.buildActivity(SettingsCheckActivity.class, intent).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Simulates the user granting the permission by calling the result callback directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Granting must remove the notification, start MainActivity and finish this screen.
        assertNull(shadowOf(notifications).getNotification(NotificationIds.locationPermissionId));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
