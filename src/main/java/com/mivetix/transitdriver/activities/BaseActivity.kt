/*
 * Gives the app's activities shared behavior: showing fragments, wiring broadcast receivers,
 * posting notifications, and one loading dialog with a timer. Each receiver is created once per
 * instance. Registration happens in two lifecycle pairs, onCreate/onDestroy for notifications and
 * onResume/onPause for the rest, so the same objects are registered and removed. The dialog and
 * countDownTimer fields are shared: showLoadingDialog replaces them and dismissDialogAndTimer
 * closes them. The empty open hooks are for subclasses to override.
 */
package com.mivetix.transitdriver.activities

import android.support.v4.app.Fragment
import android.support.v4.app.NotificationCompat
import android.support.v7.app.AppCompatActivity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import app.driver.ResourceIds
import app.driver2.ActivityRefreshReceiver
import app.driver2.AskJobReceiver
import app.driver2.BaseConnectivityReceiver
import app.driver2.BaseNetworkReceiver
import app.driver2.DismissDialogClickListener
import app.driver2.DismissDialogReceiver
import app.driver2.ForceCloseTimer
import app.driver2.LocationProvidersReceiver
import app.driver2.MessageToastReceiver
import app.driver2.NotificationReceiver
import app.driver.jobs2.AppLog
import app.driver.jobs2.IntentActions
import app.driver.jobs2.NotificationStore
import com.mivetix.transitdriver.R

/**
 * Base for the app's screens. It records itself in AppState on creation, keeps the screen on, and
 * listens for app broadcasts while resumed (for notifications, from creation to destruction).
 */
@Suppress("DEPRECATION")
open class BaseActivity : AppCompatActivity() {

    /**
     * Each receiver is kept in a field because unregisterReceiver only removes the exact instance
     * that was registered.
     */
    val askJobReceiver = AskJobReceiver(this)
    val baseNetworkReceiver = BaseNetworkReceiver(this)
    val notificationReceiver = NotificationReceiver(this)
    val connectivityReceiver = BaseConnectivityReceiver(this)
    val activityRefreshReceiver = ActivityRefreshReceiver(this)
    val dismissDialogReceiver = DismissDialogReceiver()
    val locationProvidersReceiver = LocationProvidersReceiver()
    val messageToastReceiver = MessageToastReceiver(this)

    /**
     * These hold only the latest loading dialog and its timer; closing them leaves the references
     * in place.
     */
    var dialog: Dialog? = null
    var countDownTimer: CountDownTimer? = null

    /**
     * Adds the fragment on top of the root content view instead of replacing it, so the earlier
     * content stays underneath. With backEnable the transaction goes on the back stack under the
     * fragment's simple class name, so Back removes it.
     */
    fun showFragment(fragment: Fragment, backEnable: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (backEnable)
            transaction.addToBackStack(fragment.javaClass.simpleName)
        // Custom animations only apply to operations added after this call, so it must stay before
        // add.
        transaction.setCustomAnimations(
            R.anim.anim_in_right_to_left,
            R.anim.anim_out_left_to_right,
            R.anim.anim_in_right_to_left,
            R.anim.anim_out_left_to_right
        )
        transaction.add(android.R.id.content, fragment)
        transaction.commit()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.state.appContext = this

        // add flag so the screen must be kept on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Registered once, until onDestroy, so notifications are posted while paused too.
        registerAppReceiver(notificationReceiver, IntentFilter(IntentActions.SHOW_NOTIFICATION_ACTION))
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(notificationReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Every receiver registered in onResume is unregistered here.
        // Keep the two lists in step when adding a receiver.
        unregisterReceiver(askJobReceiver)
        unregisterReceiver(connectivityReceiver)
        unregisterReceiver(baseNetworkReceiver)
        unregisterReceiver(dismissDialogReceiver)
        unregisterReceiver(locationProvidersReceiver)
        unregisterReceiver(activityRefreshReceiver)
        unregisterReceiver(messageToastReceiver)
    }

    override fun onResume() {
        super.onResume()

        // baseNetworkReceiver takes the on-duty action and connectivityReceiver takes the off-duty
        // action.
        registerAppReceiver(askJobReceiver, IntentFilter(IntentActions.JOB_OFFER_ACTION))
        registerAppReceiver(baseNetworkReceiver, IntentFilter(IntentActions.STATUS_ON_DUTY_ACTION))
        registerAppReceiver(connectivityReceiver, IntentFilter(IntentActions.STATUS_OFF_DUTY_ACTION))
        registerAppReceiver(dismissDialogReceiver, IntentFilter(IntentActions.DISMISS_JOB_OFFER_ACTION))
        // Uses plain registerReceiver rather than registerAppReceiver, because this action is a
        // platform broadcast, not one of IntentActions.
        registerReceiver(locationProvidersReceiver, IntentFilter("android.location.PROVIDERS_CHANGED"))
        registerAppReceiver(activityRefreshReceiver, IntentFilter(IntentActions.REFRESH_JOB_LIST_ACTION))
        registerAppReceiver(messageToastReceiver, IntentFilter(IntentActions.MESSAGE_TOAST_ACTION))
    }

    /**
     * The three-argument form with RECEIVER_NOT_EXPORTED exists from TIRAMISU on and keeps other
     * apps' broadcasts out. Older versions only have the two-argument form.
     */
    fun registerAppReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT makes each call replace the previous PendingIntent.
     * Android 12 and later require the mutability flag.
     */
    fun showNotification(message: String) {
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val title: String = getString(R.string.app_name)
        val channelId = "notification_channel"
        val channelDescription = "job_notification_channel"
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O, and a notification posted to a channel that was
        // never created is not shown. Creating an existing id again does not change its importance
        // or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId, channelDescription, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = "Job notification"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setSmallIcon(R.drawable.ic_launcher)
        builder.setContentTitle(title)
        builder.setContentText(message)
        builder.setWhen(System.currentTimeMillis())
        builder.setContentIntent(pendingIntent)

        // The shared counter gives each notification its own id, so none replaces an earlier one:
        // count 3 posts id 3 and leaves count 4.
        notificationManager.notify(NotificationStore.count, builder.build())
        NotificationStore.count++
    }

    /**
     * Dismisses the dialog and timer, if either exists
     */
    open fun dismissDialogAndTimer() {
        if (dialog != null) {
            dialog?.let {
                it.dismiss()
            }
        }

        if (countDownTimer != null) {
            countDownTimer?.let {
                it.cancel()
            }
        }
    }

    open fun onNetworkRestored() {
    }

    open fun refreshJobs() {
    }

    open fun setOnDuty() {
    }

    open fun setOffDuty() {
    }

    /**
     * The progress and loading pairs are aliases, so overriding showLoadingDialog or
     * dismissDialogAndTimer changes both.
     */
    fun showProgress() = showLoadingDialog()

    fun hideProgress() = dismissDialogAndTimer()

    fun showLoading() = showLoadingDialog()

    fun hideLoading() = dismissDialogAndTimer()

    open fun findCachedView(id: Int): View? = findViewById(id)

    open fun onNetworkLost() {
    }

    open fun onLocationChanged() {
    }

    /**
     * Closes any earlier dialog and timer first, so only one of each is held at a time. It then
     * builds a full-width dialog.
     */
    open fun showLoadingDialog() {

        if (dialog != null) {
            dialog?.let {
                it.dismiss()
            }
        }

        if (countDownTimer != null) {
            countDownTimer?.let {
                it.cancel()
            }
        }

        dialog = Dialog(this, R.style.AppTheme_PopupOverlay)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.loading_dialog)
        // The forced-close button starts hidden, but its listener is attached now, so the button
        // works once made visible.
        dialog?.findViewById<Button>(ResourceIds.button_forcedClose)?.visibility = View.INVISIBLE
        dialog?.setCancelable(true)
        dialog?.findViewById<Button>(ResourceIds.button_forcedClose)?.setOnClickListener(DismissDialogClickListener(this))
        var window = dialog?.window
        // The attributes are read, changed and assigned back, because editing the LayoutParams
        // object alone does not update the window.
        var layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
        dialog?.show()
        // ForceCloseTimer gets 30 * 1000 = 30000 ms and a 1000 ms interval. The started timer is
        // kept so dismissDialogAndTimer can cancel it.
        countDownTimer = ForceCloseTimer(this, (30 * 1000).toLong(), 1000).start()
    }
}
