/*
 * Handles the broadcast Android sends when this app's package has been replaced. goAsync keeps the
 * broadcast open, and the work is posted to the worker handler inside a PendingResultFinisher.
 * checkSdkConfigAndSetupConnections tears the SDK down if the app intent or notification setup is
 * not ready. It starts the trip service and schedules a config refresh if the stored config is
 * below the minimum version, and otherwise resumes tracking.
 */
package com.gallevo.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util.SdkUtils;
import app.detection.SdkPreferences;
import app.detection.ThreadHandlers;
import app.detection.GallevoImpl;

import com.gallevo.sdk.detection.PendingResultFinisher;
import com.gallevo.sdk.detection.SdkConfigRefresher;

public class GallevoPackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // The PendingResult must be finished later; it is handed to PendingResultFinisher so
            // the receiver can return while the handler does the work.
            PendingResult result = goAsync();
            SdkUtils.log("GallevoPackageReplacedReceiver", "onReceive", Log.DEBUG,
                    "Received package updated intent", new Object[0]);
            ThreadHandlers.postToHandler(context, new PendingResultFinisher(this, context, result));
        }
    }

    public void checkSdkConfigAndSetupConnections(Context context) {
        final Context appContext = context.getApplicationContext();
        final GallevoImpl gallevoImpl = GallevoImpl.getInstance(appContext);
        if (gallevoImpl != null) {
            SdkPreferences sdkPreferences = gallevoImpl.getSharedPreferences();

            // The checks run in order, and each failure tears the SDK down and stops there, so
            // tracking never starts after a failed check.
            if (!sdkPreferences.isAppIntentReady()) {
                SdkUtils.log("GallevoPackageReplacedReceiver", "checkSdkConfigSchemaVersionAndSetupConnections", Log.ERROR,
                        "Unable to instantiate GallevoBroadcastReceiver class. Tearing down the sdk.",
                        new Object[0]);
                gallevoImpl.tearDown(context);
                return;
            }

            if (!sdkPreferences.isNotificationReady(context)) {
                SdkUtils.log("GallevoPackageReplacedReceiver", "checkSdkConfigSchemaVersionAndSetupConnections", Log.ERROR,
                        "Unable to instantiate GallevoNotificationProvider class. Tearing down the sdk.",
                        new Object[0]);
                gallevoImpl.tearDown(context);
                return;
            }

            if (!SdkUtils.hasMinConfigVersion(sdkPreferences)) {
                // We dont have a valid SdkConfig after upgrade
                SdkUtils.log("GallevoPackageReplacedReceiver", "checkSdkConfigSchemaVersionAndSetupConnections", Log.DEBUG,
                        "SdkConfig schema version invalid, starting trip service", new Object[0]);
                // The trip service is started and the config refresh is launched. The method then
                // returns without startTracking.
                SdkUtils.startTripService(context, 4);
                gallevoImpl.getScheduler().launchBlock(new SdkConfigRefresher(this, appContext));
                return;
            }

            gallevoImpl.startTracking();
        }
    }
}
