/*
 * Serves as the launch screen: it asks for any of five runtime permissions not yet granted, shows
 * the app version and a login button, and checks location in the background. On resume it
 * registers a broadcast receiver and verifies Google Play services, and on pause it unregisters
 * the receiver. If location is off, ConnectionCheckTask shows a blocking dialog with settings and
 * recheck buttons. If location is on and a saved login exists, it goes straight to LoginActivity.
 * Back must be pressed twice to exit, which also stops WebSocketService; the delayed
 * WelcomeRunnable and the companion setter share the exitPending flag.
 */
package com.mivetix.transitdriver.activities

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import unnamed.SettingsIntentListener as SettingsClickListener

import com.google.android.gms.common.GoogleApiAvailability

import com.mivetix.transitdriver.R
import app.driver.ResourceIds
import app.driver2.OpenLoginClickListener
import app.driver2.NoopReceiver
import app.driver2.WelcomeRunnable
import com.mivetix.transitdriver.services.WebSocketService
import app.driver.jobs2.AppLog
import app.driver.jobs2.LocationDialogs
import app.driver.jobs2.MainHandler
import app.driver.jobs2.PreferenceStore
import app.driver.jobs2.ConfirmClickListener as RecheckClickListener

class WelcomeActivity : BaseActivity() {
    /**
     * True after one back press, so the next press exits. Within this class it is only ever set to
     * true; the companion setter lets other code change it.
     */
    private var exitPending: Boolean = false

    /**
     * Registered in onResume and unregistered in onPause, so it listens only while the screen is
     * in the foreground.
     */
    private val countdownReceiver = NoopReceiver()

    private val permissionTag = "Permission Request"
    /**
     * Each request code selects a log message in onRequestPermissionsResult; the batch request in
     * onCreate uses permissionsRequestCode.
     */
    private val locationRequestCode = 101
    private val cameraRequestCode = 102
    private val phoneRequestCode = 103
    private val networkRequestCode = 104
    /**
     * Public; it is passed to the Play services error dialog so that dialog's result comes back
     * under this code.
     */
    val playServicesRequestCode = 105
    private val permissionsRequestCode = 106

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("setupPermissions","in setupPermissions")
        val permissionsList = mutableListOf<String>()
        // Debug output of each permission's current state, where 0 means granted and -1 means
        // denied.
        Log.d("setupPermissions",ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION).toString())
        Log.d("setupPermissions",ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA).toString())
        Log.d("setupPermissions",ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE).toString())
        Log.d("setupPermissions",ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE).toString())
        Log.d("setupPermissions",ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE).toString())
        // Only permissions still missing are collected, so a user who granted some earlier is
        // asked only for the rest.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CALL_PHONE)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_NETWORK_STATE)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_PHONE_STATE)
        }
        Log.d("setupPermissions",permissionsList.toString())
        // All missing permissions go into one dialog under one request code, and nothing is
        // requested when all five are held. The request does not block, so layout setup below runs
        // while the dialog is shown.
        if (!permissionsList.isEmpty())
            ActivityCompat.requestPermissions(this, permissionsList.toTypedArray(),permissionsRequestCode)

        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)

        setContentView(R.layout.activity_welcome)

        val versionTextView = findViewById<TextView>(ResourceIds.text_version)

        val version = "Version: 2.1"

        versionTextView.text = version

        findViewById<Button>(ResourceIds.button_login).setOnClickListener(OpenLoginClickListener(this))

        // Starts the background location check, whose result is handled in
        // ConnectionCheckTask.onPostExecute.
        ConnectionCheckTask().execute()



    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val logString: String
        val permissionGranted: String
        if (requestCode == permissionsRequestCode) {
            // Only the first entry of grantResults decides which message is logged, even for the
            // batch request. An empty array, which Android delivers when the request is
            // interrupted, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logString = "All permissions have been granted by user"
                permissionGranted = permissionTag
            } else {
                logString = "All permissions have been denied by user"
                permissionGranted = permissionTag
            }
            // Both outcomes log through logWarning under the same tag; only the text differs.
            AppLog.logWarning(permissionGranted, logString)
        } else if (requestCode == locationRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logString = "Location permission has been granted by user"
                permissionGranted = permissionTag
            } else {
                logString = "Location permission has been denied by user"
                permissionGranted = permissionTag
            }
            AppLog.logWarning(permissionGranted, logString)
        } else if (requestCode == cameraRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logString = "Camera permission has been granted by user"
                permissionGranted = permissionTag
            } else {
                logString = "Camera permission has been denied by user"
                permissionGranted = permissionTag
            }
            AppLog.logWarning(permissionGranted, logString)
        } else if (requestCode == phoneRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logString = "Phone permission has been granted by user"
                permissionGranted = permissionTag
            } else {
                logString = "Phone permission has been denied by user"
                permissionGranted = permissionTag
            }
            AppLog.logWarning(permissionGranted, logString)
        } else if (requestCode == networkRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logString = "NetWork permission has been granted by user"
                permissionGranted = permissionTag
            } else {
                logString = "Network permission has been denied by user"
                permissionGranted = permissionTag
            }
            AppLog.logWarning(permissionGranted, logString)
        }

    }

    /**
     * Recheck google play services.
     */
    override fun onResume() {

        super.onResume()

        // Paired with unregisterReceiver in onPause, so registering on each resume keeps the two
        // calls balanced.
        registerAppReceiver(countdownReceiver, IntentFilter("COUNTDOWN_BR"))


        val apiAvailability = GoogleApiAvailability.getInstance()


        val resultCode = apiAvailability.isGooglePlayServicesAvailable(this)


        // 0 is ConnectionResult.SUCCESS; any other code means Play services is unusable as
        // installed.
        if (resultCode != 0) {

            if (apiAvailability.isUserResolvableError(resultCode))
                // A resolvable problem shows Google's dialog, which returns under
                // playServicesRequestCode; otherwise the screen closes.
                apiAvailability.showErrorDialogFragment(this, resultCode, playServicesRequestCode, null)

            else
                finish()

        }


    }


    override fun onBackPressed() {
        if (!exitPending) {
            exitPending = true
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_LONG).show()
            // Posts WelcomeRunnable to run on the main thread after 2000 ms. Until something sets
            // exitPending back to false, the next press exits.
            MainHandler.postOnMainThread(WelcomeRunnable(this), 2000)
        } else if (exitPending) {

            // Exiting stops WebSocketService as well as closing this screen.
            stopService(Intent(this, WebSocketService::class.java))

            finish()
        }
    }


    companion object {
        /**
         * Gives code outside the class write access to the private exitPending flag.
         */
        @JvmStatic fun setExitPending(activity: WelcomeActivity, exitPending: Boolean) {
            activity.exitPending = exitPending
        }
    }

    override fun onPause() {
        super.onPause()

        // Balances the registerAppReceiver call in onResume; the two must stay paired.
        unregisterReceiver(countdownReceiver)
    }


    /**
     * An inner class, so it can call showProgress and hideProgress and start activities on the
     * enclosing screen. onPreExecute and onPostExecute run on the main thread, and doInBackground
     * runs on a worker thread.
     */
    private inner class ConnectionCheckTask : AsyncTask<Void, Void, Boolean>() {


        /**
         * Holds the warning dialog and connection state across recheck clicks, since the recheck
         * listener receives this same instance.
         */
        private val connectionHelper = LocationDialogs()

        override fun onPreExecute() {
            showProgress()

        }

        override fun doInBackground(vararg params: Void?): Boolean? {

            // True means location is enabled. It never returns null, which onPostExecute relies on
            // with !!.
            return !connectionHelper.isLocationDisabled(this@WelcomeActivity)


        }

        override fun onPostExecute(connectionEnabled: Boolean?) {
            hideProgress()

            if (!connectionEnabled!!) {
                //prompt for reconnection.
                connectionHelper.updateConnectionState()
                // The null check stops a repeated check from stacking a second dialog on top of an
                // existing one.
                if (connectionHelper.warningDialog == null) {
                    connectionHelper.warningDialog = Dialog(this@WelcomeActivity)
                    connectionHelper.warningDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    connectionHelper.warningDialog!!.setContentView(R.layout.connection_prompt)
                    val messageView = connectionHelper.warningDialog!!.findViewById<View>(R.id.text_message) as TextView
                    // connectionState is read with !!, so updateConnectionState above must have
                    // set it.
                    messageView.text = connectionHelper.connectionState!!.message
                    (connectionHelper.warningDialog!!.findViewById<View>(R.id.button_location_settings) as Button)
                            .setOnClickListener(SettingsClickListener(0, this@WelcomeActivity))
                    (connectionHelper.warningDialog!!.findViewById<View>(R.id.button_wifi_settings) as Button)
                            .setOnClickListener(SettingsClickListener(1, this@WelcomeActivity))
                    (connectionHelper.warningDialog!!.findViewById<View>(R.id.button_recheck) as Button)
                            .setOnClickListener(RecheckClickListener(connectionHelper, this@WelcomeActivity))
                    val dialogWindow = connectionHelper.warningDialog!!.window!!
                    val attributes = dialogWindow.attributes
                    // Widens the dialog window to the full screen width.
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                    dialogWindow.attributes = attributes
                    // Back presses and outside taps cannot dismiss it, so the user must use its
                    // buttons.
                    connectionHelper.warningDialog!!.setCancelable(false)
                    connectionHelper.warningDialog!!.show()
                }
            }

            else {
                val preferenceStore = PreferenceStore(this@WelcomeActivity)
                // Auto-login needs all three conditions: password saving on, the logout flag
                // false, and a non-empty account id. A missing logout flag counts as logged out
                // because the default is true.
                if(preferenceStore.isSavePassword&&!preferenceStore.preferences.getBoolean(PreferenceStore.KEY_LOGOUT,true) && preferenceStore.getAccountId() != ""){
                    val loginIntent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                    // The boolean "data" extra is passed to LoginActivity as true, and finish
                    // removes this screen from the back stack.
                    loginIntent.putExtra("data",true)
                    startActivity(loginIntent)
                    finish()
                }
            }
        }
    }


}
