/*
 * Runs the driver sign-in screen. It fills the form from a saved account name and stored password,
 * checks the entered credentials, and sends them with device details to the login service. A
 * loading view with five status images then shows progress, and each step method lights its own
 * image. Network calls run on an IO scheduler, return on the main thread, and report to handler
 * objects built with this activity. The companion object offers static wrappers over these methods
 * for any caller holding the activity. fetchAppConfiguration sends the "Bearer"-prefixed token
 * that saveLoginResult stores, so a login result must be saved before configuration is fetched.
 */
package com.mivetix.transitdriver.activities

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import app.driver2.ConfigFailureHandler
import app.driver2.ConfigResponseHandler
import app.driver2.DriverServiceFactory
import app.driver2.LoginClickListener
import app.driver2.LoginDelayedRunnable
import app.driver2.LoginErrorHandler
import app.driver2.LoginNetworkReceiver
import app.driver2.LoginResultHandler
import app.driver2.ObservableProvider
import app.driver2.OpenMainRunnable
import app.driver.jobs2.AppLog
import app.driver.jobs2.IntentActions
import app.driver.jobs2.MainHandler
import app.driver.jobs2.DeviceUtils
import app.driver.jobs2.PreferenceStore
import app.driver.switches.SessionPreferences
import app.driver.switches.GallevoAlertManager
import unnamed.PasswordDialogListener

import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.models.LoginDataModel
import com.mivetix.transitdriver.models.LoginResultModel
import com.mivetix.transitdriver.services.WebSocketService
import com.mivetix.transitdriver.views.RippleBackground

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other use. Its account id and save-password flag decide how
     * the form is filled.
     */
    lateinit var mAppSettingMananger: PreferenceStore
    /**
     * Built on first access. Both login and fetchAppConfiguration use it.
     */
    val mLoginService by lazy(DriverServiceFactory.INSTANCE)
    /**
     * Created with this activity. onCreate registers it for the socket-started broadcast, and
     * onDestroy unregisters it.
     */
    val loginReceiver = LoginNetworkReceiver(this)

    /**
     * Holds every login and configuration subscription so onDestroy can dispose of them together.
     * After that, no handler runs on a destroyed activity.
     */
    private val compositeDisposable by lazy(ObservableProvider.INSTANCE)
    /**
     * Cleared when the loading view appears and set again by resetToLoginView. onBackPressed reads
     * it.
     */
    private var backEnabled = true
    lateinit var mLoadingView: RelativeLayout
    lateinit var mLoginView:LinearLayout

    /**
     * These lazy lookups resolve on first access, so nothing may touch them before setContentView
     * in onCreate.
     */
    private val linear_layout_login by lazy { findViewById<LinearLayout>(R.id.linear_layout_login) }
    private val relative_layout_loading by lazy { findViewById<RelativeLayout>(R.id.relative_layout_loading) }
    private val edit_username by lazy { findViewById<EditText>(R.id.edit_username) }
    private val edit_password by lazy { findViewById<EditText>(R.id.edit_password) }
    private val button_login by lazy { findViewById<Button>(R.id.button_login) }
    private val landing_loading_image_1 by lazy { findViewById<ImageView>(R.id.landing_loading_image_1) }
    private val landing_loading_image_2 by lazy { findViewById<ImageView>(R.id.landing_loading_image_2) }
    private val landing_loading_image_3 by lazy { findViewById<ImageView>(R.id.landing_loading_image_3) }
    private val landing_loading_image_4 by lazy { findViewById<ImageView>(R.id.landing_loading_image_4) }
    private val landing_loading_image_5 by lazy { findViewById<ImageView>(R.id.landing_loading_image_5) }
    private val landing_loading_status_TV by lazy { findViewById<TextView>(R.id.landing_loading_status_TV) }
    private val landing_loading_rippleview by lazy { findViewById<RippleBackground>(R.id.landing_loading_rippleview) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Keep the soft keyboard hidden on start
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        mAppSettingMananger = PreferenceStore(applicationContext)
        mLoginView = linear_layout_login
        mLoadingView = relative_layout_loading

        // The !! throws if the theme gives this activity no action bar.
        supportActionBar!!.elevation = 0.0f

        // When the password is saved, both fields are filled. Otherwise only a non-empty account
        // id is restored.
        if (mAppSettingMananger.isSavePassword) {
            edit_username.setText(mAppSettingMananger.accountId)
            // Reading with a default of "" still leaves a null check below, because a stored null
            // can come back.
            val password = mAppSettingMananger.preferences.getString(PreferenceStore.KEY_PASSWORD, "")
            var decodedPassword: String? = null
            if (password != null) {
                // Undo the shift of printable ASCII characters
                val builder = StringBuilder()
                for (ch in password) {
                    var code = ch.toInt()
                    // Only printable ASCII (32 to 126) moves back 13 places, wrapping inside that
                    // 95-character range. Other characters pass through unchanged.
                    if (code >= 32 && code <= 126) {
                        code -= 13
                        if (code < 32) {
                            // Worked example: code 40 becomes 27, which is below 32, so 95 is
                            // added and gives 122. Code 65 becomes 52 with no wrap.
                            code += 95
                        }
                    }
                    builder.append(code.toChar())
                }
                decodedPassword = builder.toString()
            }
            edit_password.setText(decodedPassword)
        } else if ((mAppSettingMananger.accountId != null) && (mAppSettingMananger.accountId != "")) {
            edit_username.setText(mAppSettingMananger.accountId)
        }

        // Starts in form mode with every step image dimmed.
        resetToLoginView()
        button_login.setOnClickListener(LoginClickListener(this))

        // The receiver only hears the socket-started action.
        var filter : IntentFilter = IntentFilter(IntentActions.SOCKET_STARTED_ACTION)
        registerAppReceiver(loginReceiver, filter)

        // Log in right away when the launching intent asks for it
        try {
            val bundle: Bundle = intent!!.extras!!
            // Missing extras or a missing "data" key makes the !! or the Boolean cast throw. The
            // empty catch swallows that, so the screen simply waits for a tap.
            if (bundle.get("data") as Boolean) {
                attemptLogin()
            }
        } catch (e: Exception) {

        }


    }


    /**
     * Lights step two, starts the socket service, and then spins on the main thread until the
     * system lists the service as running. Only then does it broadcast the start-socket action.
     */
    fun startWebSocketService(){
        landing_loading_image_2.alpha = 1f
        landing_loading_status_TV.text = "Connecting to server..."

        val socketServiceIntent:Intent = Intent(this,WebSocketService::class.java)

        AppLog.logInfo("Login activity", "Starting service")
    // Start service
        startService(socketServiceIntent)

        // Wait until the service is listed as running
        var socketConnected:Boolean = false
        while(!socketConnected) {
            val manager: ActivityManager =  getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Matches on the full class name, so any running instance of WebSocketService ends the
            // loop.
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (WebSocketService::class.java.name == service.service.className) {
                    socketConnected = true
                    break
                }
            }
        }
        var startSocketIntent = Intent(IntentActions.START_SOCKET_ACTION)
        sendBroadcast(startSocketIntent)


    }

    fun fetchAppConfiguration() {
        landing_loading_image_4.alpha = 1f
        landing_loading_status_TV.text = "Get configuration from server..."
        // The argument is the "Bearer"-prefixed token stored by saveLoginResult. Calling this
        // earlier sends whatever value AppLog.state held before.
        compositeDisposable.add(mLoginService.getUserConfig(AppLog.state.lastMessage).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        ConfigResponseHandler(this), ConfigFailureHandler(this)))
    }

    fun attemptLogin() {

        // The ripple, step one and the status text change before validation. An empty field
        // therefore returns with them changed while the form stays visible.
        landing_loading_rippleview.startRippleAnimation()
        landing_loading_image_1.alpha = 1f
        landing_loading_status_TV.text = "Logging In..."

        // Hiding the keyboard fails when nothing has focus. The empty catch ignores that.
        try{        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)

        }catch (e:Exception)
        {}
        val userName = edit_username.text.toString()

        // Only an exactly empty string is rejected. A value of spaces passes.
        if (userName == "") {
            // A 5-pixel horizontal shift driven by CycleInterpolator(5f) over 500 ms gives five
            // shakes of 100 ms each.
            val shake = TranslateAnimation(0f, 5f, 0f, 0f)
            shake.duration = 500
            shake.interpolator = CycleInterpolator(5f)
            edit_username.startAnimation(shake)

            return
        }

        val password = edit_password.text.toString()

        if (password == "") {
            val shake = TranslateAnimation(0f, 5f, 0f, 0f)
            shake.duration = 500
            shake.interpolator = CycleInterpolator(5f)
            edit_password.startAnimation(shake)

            return
        }

        // Once both fields pass, back is disabled and the loading view replaces the form until a
        // result arrives.
        backEnabled = false
        mLoadingView.visibility = View.VISIBLE
        mLoginView.visibility = View.GONE

        val loginData = LoginDataModel()
        loginData.password = password
        loginData.username = userName

        loginData.meta = DeviceUtils.collectDeviceInfo(this)
        loginData.deviceID = DeviceUtils.getDeviceId(this)

        // LoginResultHandler receives the success value on the main thread, and LoginErrorHandler
        // receives any failure.
        compositeDisposable.add(mLoginService.login(loginData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoginResultHandler(this), LoginErrorHandler(this)))
    }

    /**
     * Stores the typed name as account id, resets session settings, and records a changed driver
     * id before keeping the token. It then either asks about saving the password or goes straight
     * to the socket step.
     */
    fun saveLoginResult(loginResult: LoginResultModel) {
        mAppSettingMananger.editor.putString(PreferenceStore.KEY_ACCOUNT_ID, edit_username.text.toString())
        // commit writes synchronously, so the accountId read just below sees the new name.
        mAppSettingMananger.editor.commit()
        // Clear settings
        SessionPreferences.getInstance(this).reset()
        val driverId = mAppSettingMananger.accountId ?: ""
        if (!driverId.isBlank()) {
            val currentDriverId = SessionPreferences.getInstance(this).prefs.getString("driverId", null)
            // The alert manager is set up only when the id differs from the stored one, including
            // when none was stored. Logging in again as the same driver skips it.
            if (driverId != currentDriverId) {
                SessionPreferences.getInstance(this).prefs.edit().putString("driverId", driverId).apply()
                // If user already logged in in first time or if Log in with different user
                GallevoAlertManager.INSTANCE.initializeGallevo(this, driverId)
            }
        }

        // lastStatus holds the bare trimmed token. lastMessage holds it with a "Bearer " prefix.
        AppLog.state.lastStatus = loginResult.access_token.trim()
        AppLog.state.lastMessage = "Bearer" + " " + loginResult.access_token.trim()

        AppLog.logInfo("Token", "Access token received")

        if (!mAppSettingMananger.isSavePassword) {
            val builder = AlertDialog.Builder(this)
            builder.setCancelable(false)
            builder.setTitle("Save password?")
            builder.setMessage("Do you want to save your password?")
            // Both buttons use the same listener type and differ only by the 0 and 1 codes.
            // setCancelable(false) forces a choice.
            builder.setPositiveButton("Save", PasswordDialogListener(0, this))
            builder.setNegativeButton("Don't Save", PasswordDialogListener(1, this))
            builder.show()
        } else {

            // This branch reaches the socket step directly. The dialog branch does not call it
            // here.
            startWebSocketService()

        }
    }

    fun showLoginFailure(message: String) {
        // Relax UI
        Toast.makeText(this, "Login failed: " + message, Toast.LENGTH_LONG).show()
        // Shows the form again and re-enables back, so the user can retry.
        resetToLoginView()
    }

     /**
      * Back goes to WelcomeActivity and closes this screen, but only while backEnabled is set.
      */
     override fun onBackPressed() {
        if (backEnabled) {
            val intent:Intent = Intent(this, WelcomeActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            Toast.makeText(this, "Can't go back in this state", Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here cancels any login or configuration call still in flight.
        compositeDisposable.dispose()
        unregisterReceiver(loginReceiver)

    }

    /**
     * Lights step five and schedules OpenMainRunnable on the main thread with a delay argument of
     * 100.
     */
    fun fetchCurrentJobs() {
        landing_loading_image_5.alpha = 1f
        landing_loading_status_TV.text = "Get current jobs..."

        MainHandler.postOnMainThread(OpenMainRunnable(this), 100)
    }

    /**
     * Dims all five step images to 0.2 and stops the ripple. Each step method later raises its own
     * image to full opacity.
     */
    fun resetToLoginView() {
        backEnabled = true

        mLoadingView.visibility = View.GONE
        mLoginView.visibility = View.VISIBLE
        landing_loading_image_1.alpha = .2f
        landing_loading_image_2.alpha = .2f
        landing_loading_image_3.alpha = .2f
        landing_loading_image_4.alpha = .2f
        landing_loading_image_5.alpha = .2f
        landing_loading_rippleview.stopRippleAnimation()


    }

    /**
     * Lights step three and schedules LoginDelayedRunnable on the main thread with a delay
     * argument of 100.
     */
    fun updateClientStatus() {
        landing_loading_image_3.alpha = 1f
        landing_loading_status_TV.text = "Update client status to server..."


        MainHandler.postOnMainThread(LoginDelayedRunnable(this), 100)

    }

    /**
     * Each wrapper forwards to the matching member of the given activity and is visible as a
     * static method to Java callers.
     */
    companion object {
        @JvmStatic fun performLogin(activity: LoginActivity) = activity.attemptLogin()
        @JvmStatic fun saveLoginResult(activity: LoginActivity, loginResult: LoginResultModel) = activity.saveLoginResult(loginResult)
        @JvmStatic fun connectService(activity: LoginActivity) = activity.startWebSocketService()
        @JvmStatic fun fetchAppConfiguration(activity: LoginActivity) = activity.fetchAppConfiguration()
        @JvmStatic fun triggerFetchCurrentJobs(activity: LoginActivity) = activity.fetchCurrentJobs()
        @JvmStatic fun onLoginFailed(activity: LoginActivity, message: String) = activity.showLoginFailure(message)
        @JvmStatic fun resetLoginView(activity: LoginActivity) = activity.resetToLoginView()
        @JvmStatic fun getAppSettings(activity: LoginActivity) = activity.mAppSettingMananger
        @JvmStatic fun getLoginService(activity: LoginActivity) = activity.mLoginService
    }


}
