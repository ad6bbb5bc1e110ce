/*
 * Foreground service for trip state, driven by the "calledFrom" code in each start intent. Codes 1
 * and 2 show an in-drive notification, 4 shows a maybe-in-drive one, and 3 stops the service.
 * promoteToForeground loads a NotificationProvider class by name through reflection, asks it for a
 * NotificationHolder and calls startForeground with its id and notification. The static fields
 * inForeground and pendingNotificationType carry state between calls. After each intent that is
 * handled, threads waiting on GallevoImpl.teardownLock are woken.
 */
package com.gallevo.sdk.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.trip.NotificationHolder;
import app.trip.NotificationProvider;
import app.detection.AndroidApiHelper;
import app.detection.SdkFlags;
import app.detection.WakeupAlarmManager;
import app.detection.GallevoImpl;
import app.util.SdkUtils;

public class TripService extends Service {
    /**
     * Static so other code can read it without an instance. It is set true just before
     * startForeground, and false on stop requests and in onDestroy.
     */
    public static boolean inForeground = false;

    private enum NotificationType {
        MAYBE_IN_DRIVE, IN_DRIVE,
    }

    /**
     * Holds the type of the last notification passed to startForeground. Code 3 reuses it,
     * defaulting to IN_DRIVE, so the notification shown while stopping matches the one already up.
     */
    public static NotificationType pendingNotificationType = null;

    /**
     * Does nothing beyond logging when SdkFlags reports foreground use disabled. A failure to get
     * a notification is logged. Only before Oreo does an IN_DRIVE request without a notification
     * throw IllegalStateException.
     */
    public final void promoteToForeground(NotificationType type, String notificationProviderClassName) {
        if (SdkFlags.isForegroundEnabled(this)) {
            NotificationHolder container = null;
            String containerType = null;
            if (type != null) {
                NotificationProvider notificationProvider = null;
                // The class needs an accessible no-argument constructor. Any loading or
                // instantiation failure leaves the provider null, as does a class not implementing
                // NotificationProvider, since ClassCastException is a RuntimeException. That case
                // then logs "Unable to instantiate".
                if (notificationProviderClassName != null) {
                    try {
                        Class<?> notificationProviderClass =
                                this.getClass().getClassLoader().loadClass(notificationProviderClassName);
                        notificationProvider = (NotificationProvider) notificationProviderClass.newInstance();
                    } catch (ClassNotFoundException ignored) {
                    } catch (InstantiationException e) {
                    } catch (IllegalAccessException e) {
                    } catch (RuntimeException e) {
                    }
                }

                if (notificationProvider != null) {
                    switch (type) {
                        case IN_DRIVE:
                            container = notificationProvider.getInDriveNotificationContainer(this);
                            containerType = "getInDriveNotificationContainer";
                            break;

                        case MAYBE_IN_DRIVE:
                            // Before Oreo, a MAYBE_IN_DRIVE request never queries the provider.
                            // Both container and containerType stay null, so no error is logged.
                            if (AndroidApiHelper.isOreoOrLater()) {
                                container = notificationProvider.getMaybeInDriveNotificationContainer(this);
                                containerType = "getMaybeInDriveNotificationContainer";
                            }
                            break;
                    }
                    // A non-null containerType means the provider was asked, so a null answer here
                    // is a real provider failure.
                    if (containerType != null && container == null) {
                        SdkUtils.logMessage(
                                "TripService",
                                "getNotificationContainer",
                                Log.ERROR,
                                "Sdk cannot move into foreground. GallevoNotificationProvider.%s call returns null.",
                                new Object[]{containerType});
                    }
                } else {
                    SdkUtils.logMessage(
                            "TripService",
                            "getNotificationContainer",
                            Log.ERROR,
                            "Unable to instantiate GallevoNotificationProvider class",
                            new Object[0]);
                }
            }
            // Both the holder and its notification must be present. Otherwise
            // pendingNotificationType and inForeground stay unchanged.
            if (container != null && container.notification != null) {
                pendingNotificationType = type;
                int id = container.notificationId;
                Notification notification = container.notification;
                inForeground = true;
                SdkUtils.logMessage("TripService", "startServiceForeground", Log.DEBUG, "Making foreground service", new Object[0]);
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                startForeground(id, notification);
            } else if (!AndroidApiHelper.isOreoOrLater() && type != NotificationType.MAYBE_IN_DRIVE) {
                switch (type) {
                    case IN_DRIVE:
                        throw new IllegalStateException(
                                String.format("%s returned null. Can't create foreground notification.",
                                        "getInDriveNotificationContainer"));

                    case MAYBE_IN_DRIVE:
                        throw new IllegalStateException(
                                String.format("%s returned null. Can't create foreground notification.",
                                        "getMaybeInDriveNotificationContainer"));
                }
                throw new IllegalStateException("Unknown notification type requested " + type);
            }

        } else {
            SdkUtils.logMessage("TripService", "startDefaultServiceForeground", Log.DEBUG, "ignoring startForeground call.", new Object[0]);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SdkUtils.logMessage("TripService", "onStartCommand", Log.DEBUG, "Started Trip Service", new Object[0]);
        // A null intent, as when the system restarts a sticky service, is ignored, and teardown
        // waiters are not notified.
        if (intent == null) {
            return Service.START_STICKY;
        }
        if (!SdkFlags.isForegroundEnabled(this)) {
            SdkUtils.logMessage("TripService", "onStartCommand", Log.DEBUG, "Start Trip Service called even though it's disabled in manifest", new Object[0]);
            return Service.START_STICKY;
        }
        // Known codes are 1, 2, 3 and 4. Other values, including the default -1, skip the switch
        // but still notify teardown waiters.
        int calledFrom = intent.getIntExtra("calledFrom", -1);
        String notificationProviderClassName = intent.getStringExtra("notificationProviderClassName");
        switch (calledFrom) {
            case 3:
                if (AndroidApiHelper.isOreoOrLater()) {
                    // For Android Oreo onwards, we are required to call startForeground if we use startForegroundService.
                    NotificationType type = pendingNotificationType == null ?
                            NotificationType.IN_DRIVE : pendingNotificationType;
                    promoteToForeground(type, notificationProviderClassName);
                }
                // Stop sequence: clear the flag, cancel the wakeup alarm, request the stop for
                // this startId, then remove the foreground notification.
                inForeground = false;
                WakeupAlarmManager.getInstance().cancelAlarm(this);
                SdkUtils.logMessage("TripService", "stopTripService", Log.DEBUG, "Stopping trip service", new Object[0]);
                stopSelf(startId);
                stopForeground(true);
                break;
            case 1:
                promoteToForeground(NotificationType.IN_DRIVE, notificationProviderClassName);
                break;
            case 2:
                promoteToForeground(NotificationType.IN_DRIVE, notificationProviderClassName);
                break;
            case 4:
                promoteToForeground(NotificationType.MAYBE_IN_DRIVE, notificationProviderClassName);
                break;
        }
        // Wakes threads waiting on GallevoImpl.teardownLock after every handled intent, including
        // stop requests and unknown codes.
        synchronized (GallevoImpl.teardownLock) {
            GallevoImpl.teardownLock.notifyAll();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Keeps the static flag accurate when the service ends by any route, not only through code
        // 3.
        inForeground = false;
        SdkUtils.logMessage("TripService", "onDestroy", Log.DEBUG, "Trip Service destroyed.", new Object[0]);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
