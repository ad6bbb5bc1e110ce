/*
 * Turns drive-detection SDK setting reports into status bar notifications, and keeps the SDK's
 * insurance period and setup state in step with the app. refreshIssueNotifications first cancels
 * every issue notification, then asks SdkFacade for settings and re-posts one notification per
 * reported problem. Each notification opens a settings screen or SettingsCheckActivity to resolve
 * it. updateInsurancePeriod maps InsuranceStatus onto an SDK insurance period. initializeGallevo
 * starts the SDK once, then either applies the insurance period or posts a retry notification, and
 * records the result in the "retry_gallevo_setup" preference.
 */
package app.driver.switches

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.NotificationCompat
import android.util.Log
import app.driver.notifications.NotificationIds
import app.detection.GallevoImpl
import app.trip.CompletionListener
import app.trip.IssueType
import app.trip.OperationResult
import app.trip.SdkConfiguration
import app.trip.SdkFacade
import app.trip.TripReport
import app.trip.TripReportListener
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.activities.MainActivity
import com.mivetix.transitdriver.activities.SettingsCheckActivity
import com.mivetix.transitdriver.services.MyGallevoBroadcastReceiver
import com.mivetix.transitdriver.services.MyGallevoNotificationProvider
import com.gallevo.sdk.GooglePlaySettingsError
import com.gallevo.sdk.GallevoDriveDetectionMode
import com.gallevo.sdk.detection.Period

/**
 * An ALERT MANAGER for ZENDIVE SDK VALIDATION ERRORS
 *
 * Status bar notifications for diagnostic purpose for Gallevo errors
 */
class GallevoAlertManager {
    // insurance period + period id pair
    private class InsurancePeriod(val period: Int, val periodId: String?)

    // Shows status bar notifications for location/permission issues with Gallevo
    fun refreshIssueNotifications(context: Context) {
        /**
         * All six issue notifications are cancelled before the asynchronous fetch, so a problem
         * that is no longer reported disappears, and only problems in the new report come back.
         * Between this point and onComplete, no issue notification is shown.
         */
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        //cancel current notifications
        mNotificationManager!!.cancel(NotificationIds.locationPermissionId)
        mNotificationManager.cancel(NotificationIds.locationSettingsId)
        mNotificationManager.cancel(NotificationIds.powerSaverId)
        mNotificationManager.cancel(NotificationIds.backgroundRestrictionId)
        mNotificationManager.cancel(NotificationIds.wifiScanningId)
        mNotificationManager.cancel(NotificationIds.googlePlaySettingsId)

        //fetch settings from gallevo
        SdkFacade.fetchSettings(context, object : TripReportListener {
            override fun onComplete(report: TripReport?) {
                // A null report leaves every issue notification cancelled and posts nothing.
                if (report == null) return

                // setting errors
                for (issue in report.events) {
                    when (issue.issue) {
                        IssueType.LOCATION_SETTINGS_ERROR -> {
                            // Each branch that builds its own notification on the "Issues" channel
                            // calls ensureChannel before posting.
                            NotificationIds.ensureChannel(context)
                            val locationSettingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            locationSettingsIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            // Each PendingIntent here uses its own request code: 201, 202, 204,
                            // 205 and 206. This keeps them apart, and FLAG_CANCEL_CURRENT replaces
                            // any earlier PendingIntent with the same code.
                            val locationSettingsPendingIntent = PendingIntent.getActivity(context, 201, locationSettingsIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                            val locationNotification = NotificationCompat.Builder(context, "Issues")
                                .setContentTitle("Location Disabled")
                                .setTicker("Location Disabled")
                                .setContentIntent(locationSettingsPendingIntent)
                                .setOnlyAlertOnce(true)
                                .setAutoCancel(true)
                                .setContentText("Enable settings for location.")
                                .setSmallIcon(R.drawable.ic_launcher)
                            getNotificationManager(context).notify(NotificationIds.locationSettingsId, locationNotification.build())
                        }
                        IssueType.LOCATION_PERMISSION_DENIED -> {
                            NotificationIds.ensureChannel(context)
                            val locationPermIntent = Intent(context, SettingsCheckActivity::class.java)
                            // The action string tells SettingsCheckActivity which problem it was
                            // opened for. The Google Play branch uses "google_play_setting_error".
                            locationPermIntent.action = "location_permission_error"
                            locationPermIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            val locationPermPendingIntent = PendingIntent.getActivity(context, 206, locationPermIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                            val permissionNotification = NotificationCompat.Builder(context, "Issues")
                                .setContentTitle("Location Permission Denied")
                                .setTicker("Location Permission Denied")
                                .setContentText("Grant location permission to Gallevo Test")
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setOnlyAlertOnce(true)
                                .setContentIntent(locationPermPendingIntent)
                                .setAutoCancel(true)
                                .setOnlyAlertOnce(true)
                            getNotificationManager(context).notify(NotificationIds.locationPermissionId, permissionNotification.build())
                        }
                        IssueType.BACKGROUND_RESTRICTION_ENABLED -> {
                            NotificationIds.ensureChannel(context)
                            // The "package:" URI points the application details screen at this
                            // app's own entry.
                            val uri = Uri.parse("package:" + context.packageName)
                            val backgroundRestrIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                            backgroundRestrIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            val bgrPendingIntent = PendingIntent.getActivity(context, 202, backgroundRestrIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                            val bgrNotification = NotificationCompat.Builder(context, "Issues")
                                .setContentTitle("Background Restricted")
                                .setTicker("Background Restricted")
                                .setContentText("Disable Background Restriction")
                                .setOnlyAlertOnce(true)
                                .setContentIntent(bgrPendingIntent)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.ic_launcher)
                            getNotificationManager(context).notify(NotificationIds.backgroundRestrictionId, bgrNotification.build())
                        }
                        IssueType.POWER_SAVER_MODE_ENABLED -> {
                            // The power saver notification comes from NotificationIds rather than
                            // a local builder. The boolean marks whether it was reported as an
                            // error (true) or a warning (false).
                            val powerSaverNotification = NotificationIds.buildPowerSaverNotification(context, true)
                            getNotificationManager(context).notify(NotificationIds.powerSaverId, powerSaverNotification)
                        }
                        IssueType.WIFI_SCANNING_DISABLED -> {
                            NotificationIds.ensureChannel(context)
                            val wifiSetting = Intent(Settings.ACTION_WIFI_SETTINGS)
                            wifiSetting.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            val wifiPendingIntent = PendingIntent.getActivity(context, 204, wifiSetting, PendingIntent.FLAG_CANCEL_CURRENT)
                            val wifiNotification = NotificationCompat.Builder(context, "Issues")
                                .setContentTitle("Wifi Scanning Disabled")
                                .setTicker("Wifi Scanning Disabled")
                                .setContentText("Tap to enable wifi radio.")
                                .setOnlyAlertOnce(true)
                                .setContentIntent(wifiPendingIntent)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.ic_launcher)
                            getNotificationManager(context).notify(NotificationIds.wifiScanningId, wifiNotification.build())
                        }
                        IssueType.GOOGLE_PLAY_SETTINGS_ERROR -> {
                            // This cast requires that every event reported with this issue type is
                            // a GooglePlaySettingsError; any other event type throws
                            // ClassCastException.
                            val error = issue as GooglePlaySettingsError
                            val result = error.googlePlaySettingsResult
                            NotificationIds.ensureChannel(context)
                            val errorDetailIntent = Intent(context, SettingsCheckActivity::class.java)
                            errorDetailIntent.action = "google_play_setting_error"
                            // The SDK's settings result is handed to SettingsCheckActivity as the
                            // "DATA" extra, so the activity can act on it.
                            errorDetailIntent.putExtra("DATA", result)
                            errorDetailIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            val errorPendingIntent = PendingIntent.getActivity(context, 205, errorDetailIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                            val errorNotification = NotificationCompat.Builder(context, "Issues")
                                .setContentTitle("Google Play Settings Error")
                                .setTicker("Google Play Settings Error")
                                .setContentText("Tap here to resolve.")
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setOnlyAlertOnce(true)
                                .setContentIntent(errorPendingIntent)
                                .setAutoCancel(true)
                                .setOnlyAlertOnce(true)
                            getNotificationManager(context).notify(NotificationIds.googlePlaySettingsId, errorNotification.build())
                        }
                        else -> {
                        }
                    }
                }

                // setting warnings
                for (issueReport in report.issues) {
                    when (issueReport.issue) {
                        IssueType.POWER_SAVER_MODE_ENABLED -> {
                            val powerSaverNotification = NotificationIds.buildPowerSaverNotification(context, false)
                            getNotificationManager(context).notify(NotificationIds.powerSaverId, powerSaverNotification)
                        }
                        else -> {
                        }
                    }
                }
            }
        })
    }
    //end refreshIssueNotifications

    // Shows a status bar notification if there are driver issues to resolve
    fun notifyIfIssuesFound(context: Context) {
        // Both flags default to false when absent. For example, with "errorsFound" unset and
        // "warningsFound" true, the notifications are still refreshed.
        val sessionPreferences = SessionPreferences.getInstance(context)
        if (sessionPreferences.prefs.getBoolean("errorsFound", false) || sessionPreferences.prefs.getBoolean("warningsFound", false)) {
            refreshIssueNotifications(context)
        }
    }

    // Switches the Gallevo insurance period according to current insurance status
    fun updateInsurancePeriod(context: Context?) {
        // Gallevo is only used in the "tango" flavor
        if ("prod" != "tango") {
            return
        }

        // The listener only logs failures; a successful switch produces no output.
        val gallevoCompletionListener = CompletionListener { result ->
            if (!result.isSuccess()) {
                Log.d("GALLEVO_DEBUG", "Insurance period switch failed, error: " + result.error.name)
            }
        }

        // A null context throws here because of the non-null assertion.
        val insuranceStatus = InsuranceStatus.getInstance(context!!)
        val insuranceInfo = insuranceStatus.info

        // Period 3 takes precedence over period 2, and period 1 is the fallback. For example, an
        // active status with period3Remaining 5 and period2Remaining 10 gives period 3. An active
        // status with both at 0 gives period 1 with no id. An inactive status gives null, which
        // stops the insurance period.
        val insuranceStatusPayload: InsurancePeriod?
        if (!insuranceInfo.active) {
            insuranceStatusPayload = null
        } else if (insuranceInfo.period3Remaining > 0) {
            insuranceStatusPayload = InsurancePeriod(3, insuranceInfo.periodId)
        } else if (insuranceInfo.period2Remaining > 0) {
            insuranceStatusPayload = InsurancePeriod(2, insuranceInfo.periodId)
        } else {
            insuranceStatusPayload = InsurancePeriod(1, null)
        }

        if (insuranceStatusPayload == null) {
            Log.d("GALLEVO_DEBUG", "updateGallevoInsurancePeriod with NO period")
            GallevoImpl.getInstance(context)
            GallevoImpl.stopInsurancePeriodAsync(context.applicationContext, gallevoCompletionListener)
        } else if (insuranceStatusPayload.period == 3) {
            Log.d("GALLEVO_DEBUG", String.format("updateGallevoInsurancePeriod with period %d and id: %s", insuranceStatusPayload.period, insuranceStatusPayload.periodId))
            // An active period 3 or 2 requires a non-null periodId; otherwise this assertion
            // throws NullPointerException.
            val periodId = insuranceStatusPayload.periodId!!
            GallevoImpl.getInstance(context)
            GallevoImpl.startInsurancePeriodForIdAsync(context.applicationContext, periodId, Period.Period3, gallevoCompletionListener)
        } else if (insuranceStatusPayload.period == 2) {
            Log.d("GALLEVO_DEBUG", String.format("updateGallevoInsurancePeriod with period %d and id: %s", insuranceStatusPayload.period, insuranceStatusPayload.periodId))
            val periodId = insuranceStatusPayload.periodId!!
            GallevoImpl.getInstance(context)
            GallevoImpl.startInsurancePeriodForIdAsync(context.applicationContext, periodId, Period.Period2, gallevoCompletionListener)
        } else {
            Log.d("GALLEVO_DEBUG", String.format("updateGallevoInsurancePeriod with period %d", insuranceStatusPayload.period))
            GallevoImpl.getInstance(context)
            // Period 1 is started without an id, so periodId is not used on this path.
            GallevoImpl.startInsurancePeriodAsync(context.applicationContext, Period.Period1, gallevoCompletionListener)
        }
    }
    //end updateInsurancePeriod

    /**
     * Initializes Gallevo.
     */
    fun initializeGallevo(context: Context?, driverId: String?, callback: CompletionListener? = null) {
        // A null context throws here.
        GallevoImpl.getInstance(context!!)
        // Once the SDK reports that it is set up, the method returns at once. In that case the
        // callback is not invoked and the retry preference is left unchanged.
        if (GallevoImpl.isSdkSetup(context.applicationContext)) {
            // GallevoSDK has already been set up
            return
        }

        // Gallevo is only used in the "tango" flavor
        if ("prod" != "tango") {
            return
        }

        Log.d("GALLEVO_DEBUG", "initializeGallevoSDK called")
        // The configuration carries the driver id and selects insurance drive detection mode.
        val sdkConfiguration = SdkConfiguration("YOUR_GALLEVO_SDK_KEY", driverId, GallevoDriveDetectionMode.INSURANCE)
        // The broadcast receiver and notification provider classes are registered with the SDK at
        // start. Everything after this runs only when the SDK calls back.
        SdkFacade.start(context, sdkConfiguration, MyGallevoBroadcastReceiver::class.java, MyGallevoNotificationProvider::class.java, object : CompletionListener {
            override fun onCompletion(result: OperationResult) {
                // The caller is notified before "retry_gallevo_setup" is written. A caller that
                // reads that preference inside its callback still sees the previous value.
                if (callback != null) {
                    callback.onCompletion(result)
                }
                var editor = SessionPreferences.getInstance(context).prefs.edit()
                if (result.isSuccess()) {
                    Log.d("GALLEVO_DEBUG", "GallevoSDK setup success")
                    // After a successful setup, the insurance period is applied straight away so
                    // the SDK matches the current insurance status. Any earlier setup-failure
                    // notification is then cleared.
                    updateInsurancePeriod(context)
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    if (notificationManager != null) {
                        notificationManager.cancel(NotificationIds.sdkSetupId)
                    }
                    editor = editor.putBoolean("retry_gallevo_setup", false)
                } else {
                    Log.d("GALLEVO_DEBUG", String.format("GallevoSDK setup failed %s", result.error.toString()))
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    NotificationIds.ensureChannel(context)
                    // Tapping the failure notification opens MainActivity with sdkSetupId in
                    // "NOTIFICATION_ID". SINGLE_TOP delivers it to an existing top instance
                    // instead of stacking a new one.
                    val intent = Intent(context, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("NOTIFICATION_ID", NotificationIds.sdkSetupId)
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
                    val builder = NotificationCompat.Builder(context.applicationContext, "Issues")
                        .setContentTitle("Failed To Enable Insurance Benefits")
                        .setTicker("Failed To Enable Insurance Benefits")
                        .setContentText("Tap This Notification To Retry")
                        .setContentIntent(pendingIntent)
                    builder.setSmallIcon(R.drawable.ic_launcher)
                    val largeIcon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
                    // The launcher bitmap is scaled to 128 by 128 pixels without filtering before
                    // it is used as the large icon.
                    builder.setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false))
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                    builder.setCategory("err")
                    val notification = builder.build()
                    if (notificationManager != null) {
                        notificationManager.notify(NotificationIds.sdkSetupId, notification)
                    }
                    // Setting "retry_gallevo_setup" to true records that setup failed; success
                    // writes false.
                    editor = editor.putBoolean("retry_gallevo_setup", true)
                }
                // The single apply writes the flag from either branch asynchronously, after the
                // caller's callback has already run.
                editor.apply()
            }
        })
    } //end initializeGallevo

    //Gets and returns NOTIFICATION MANAGER INSTANCE
    fun getNotificationManager(context: Context): NotificationManager {
        // This cast is non-nullable, so a missing notification service throws instead of returning
        // null.
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    companion object {
        @JvmField
        val INSTANCE = GallevoAlertManager()

        /**
         * Returns the single instance of this class.
         * This GallevoAlertManager is a "Singleton" class
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): GallevoAlertManager {
            // getInstance only returns the already-built INSTANCE; @Synchronized adds locking
            // around that read.
            return INSTANCE
        }
    }
}
