/*
 * Hosts the driver's main screen: a navigation drawer whose entries swap between the current-jobs
 * and completed-jobs fragments, open profile, notifications and map screens, and control duty,
 * snooze and logout. Whether the driver is on duty is kept both in the isOnDuty field and in the
 * presence of the Hawk key "ON_DUTY_STATUS". Each time that key is put, insurance collection is
 * enabled, and each time it is deleted, collection is disabled. onResume makes sure the
 * WebSocketService is running and sends it a start-socket broadcast. A network receiver registered
 * in onCreate is unregistered in onDestroy. refreshJobs, setOnDuty and setOffDuty are the
 * IMenuListener entry points that update the screen from outside.
 */
package com.mivetix.transitdriver.activities

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.orhanobut.hawk.Hawk
import com.squareup.picasso.Picasso
import app.driver2.MainHideRunnable
import app.driver2.MainNetworkReceiver
import app.driver2.SnoozeClickListener
import app.driver2.SnoozeCountDownTimer
import app.driver.jobs.CompletedJobsFragment
import app.driver.jobs.CurrentJobFragment
import app.driver.switches.SessionPreferences
import app.driver.switches.InsuranceStatus
import app.driver.switches.GallevoAlertManager
import app.driver.switches.TrackingJobManager
import app.driver.jobs2.AppLog
import app.driver.jobs2.DeviceUtils
import app.driver.jobs2.IntentActions
import app.driver.jobs2.MainHandler
import app.driver.jobs2.PreferenceStore
import app.trip.CompletionListener
import app.trip.OperationResult

import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.fragments.NotificationFragment
import com.mivetix.transitdriver.services.WebSocketService

import kotlin.jvm.internal.Ref

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, IMenuListener {
    private lateinit var toolbar: Toolbar
    private lateinit var navigationView: NavigationView
    private lateinit var drawer: DrawerLayout
    private lateinit var menuLinkProfile: LinearLayout
    private lateinit var menuLinkCurrentJobs: RelativeLayout
    private lateinit var menuLinkCompletedJobs: RelativeLayout
    private lateinit var menuLinkLogOut: LinearLayout
    private lateinit var menuDutyControl: LinearLayout
    private lateinit var menuSnoozeControl: LinearLayout
    private lateinit var stateDisableDuty: LinearLayout
    private lateinit var stateEnableDuty: LinearLayout
    private lateinit var toggle: ActionBarDrawerToggle
    private lateinit var menu: Menu
    private lateinit var appSettingManager: PreferenceStore
    /**
     * Starts true, so the setDutyOnIfNeeded call in onCreate stores the duty key and enables
     * collection when no key is stored yet.
     */
    private var isOnDuty: Boolean = true
    var currentJobsFragment: CurrentJobFragment? = null
    var completedJobsFragment: CompletedJobsFragment? = null
    private lateinit var versionNumber: TextView
    /**
     * Set to this activity in onCreate; the update-profile menu action is routed through it to
     * addMenuItem.
     */
    lateinit var mIMenuListener: IMenuListener
    private val gallevoCallback = object : CompletionListener {
        override fun onCompletion(result: OperationResult?) {
            // A null result, or one where isSuccess() is false, leaves duty unchanged.
            if (result != null && result.isSuccess()) setDutyOnIfNeeded()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)
        setContentView(R.layout.activity_main)
        appSettingManager = PreferenceStore(this)
        mIMenuListener = this
        //Refreshing Jobs
        refreshJobs()

        //Find view by ID and connect to its corresponding id
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        val frameContainer = findViewById<FrameLayout>(R.id.frame_layout_content)
        navigationView = findViewById<NavigationView>(R.id.nav_view)
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        menuLinkProfile = findViewById<LinearLayout>(R.id.menu_link_profiles)
        menuLinkCurrentJobs = findViewById<RelativeLayout>(R.id.rl_current_jobs)
        menuLinkCompletedJobs = findViewById<RelativeLayout>(R.id.rl_completed_jobs)
        menuLinkLogOut = findViewById<LinearLayout>(R.id.menu_link_logout)
        menuDutyControl = findViewById<LinearLayout>(R.id.dutyControl)
        stateEnableDuty = findViewById<LinearLayout>(R.id.state_enabled)
        stateDisableDuty = findViewById<LinearLayout>(R.id.state_disabled)
        menuSnoozeControl = findViewById<LinearLayout>(R.id.menu_link_snooze)
        versionNumber = findViewById<TextView>(R.id.text_version)
        versionNumber.text =  "Version: 2.1"

        setSupportActionBar(toolbar)
        toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        val user = AppLog.state.userConfig
        findViewById<TextView>(R.id.textFirstName).text = user?.data?.firstName ?: ""
        findViewById<TextView>(R.id.textLastName).text = user?.data?.lastName ?: ""
        findViewById<TextView>(R.id.textCarNumber).text = user?.data?.carNumber.toString()
        Picasso.get().load(AppLog.state.imagePath)
                .into(findViewById<ImageView>(R.id.imageDriver), null)
        menuLinkProfile.setOnClickListener(this)
        menuLinkCurrentJobs.setOnClickListener(this)
        menuLinkCompletedJobs.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_alert)?.setOnClickListener(this)
        menuLinkLogOut.setOnClickListener(this)
        menuDutyControl.setOnClickListener(this)
        // Holder shared with the snooze listener, empty at start
        val snoozeRef = Ref.ObjectRef<Any?>()
        snoozeRef.element = null
        val snoozeClickListener = SnoozeClickListener(this, snoozeRef)
        menuSnoozeControl.setOnClickListener(snoozeClickListener)
        //Initialize currentJobsFragment fragment
        currentJobsFragment = CurrentJobFragment()
        // The cast succeeds because the field was assigned just above; switchFragment also clears
        // any back stack before showing it.
        switchFragment(currentJobsFragment as CurrentJobFragment)
        // Restores the snooze label and countdown from the stored sync time, so a snooze started
        // earlier keeps showing after the activity is recreated.
        startSnoozeTimer()
        setDutyOnIfNeeded()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        // Must stay paired with the unregisterReceiver in onDestroy; unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        registerReceiver(networkReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        SessionPreferences.getInstance(this).reset()
        unregisterReceiver(networkReceiver)
        snoozeTimer?.cancel()
        val alerts = AppLog.state.jobs
        // Tracked jobs are cleared only when the job list exists and is empty; a null list leaves
        // them as they are.
        if (alerts != null && alerts.isEmpty()) {
            TrackingJobManager.getInstance().clearAll()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume. When a new notification arrived in the meantime, a second reload
        // is scheduled and the flag is cleared, so the same notification does not trigger again.
        currentJobsFragment?.scheduleReload()
        if (AppLog.state.isNewNotificationReceived) {

            currentJobsFragment?.scheduleReload()
            AppLog.state.isNewNotificationReceived = false
        }
        // The service is started only when ActivityManager does not list it. The start-socket
        // broadcast is then queued until the service shows up in that list.
        if (!isServiceRunning(WebSocketService::class.java)) {
            prepareServiceStart()

            var webSocketServiceIntent = Intent(this, WebSocketService::class.java)
            AppLog.logInfo("Login activity", "Starting service")
            startService(webSocketServiceIntent)
            var startIntent = Intent(IntentActions.getStartSocketAction())
            sendWhenServiceRunning(startIntent)
            showProgress()
        }
        initGallevo()
    }

    /**
     * Checks whether the service is listed and broadcasts the intent once if it is. If not, it
     * re-posts itself to the main thread with no delay and checks again on each pass until the
     * service appears.
     */
    private fun sendWhenServiceRunning(startIntent: Intent) {
        if (isServiceRunning(WebSocketService::class.java)) {
            this@MainActivity.sendBroadcast(startIntent)
        } else {
            MainHandler.postOnMainThread(Runnable { sendWhenServiceRunning(startIntent) }, 0L)
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.rl_completed_jobs -> {
                    // Clearing the other fragment field keeps refreshJobs aimed only at the list
                    // that is on screen.
                    currentJobsFragment = null
                    completedJobsFragment = CompletedJobsFragment()
                    drawer.closeDrawer(Gravity.START)
                    switchFragment(completedJobsFragment as CompletedJobsFragment)
                    toolbar.title = "Completed Jobs"
                    updateMenuVisibility(false)
                }
                R.id.rl_alert -> {
                    val notificationFragment = NotificationFragment()
                    // Unlike the two job lists, this fragment goes through showFragment, and the
                    // toolbar title and menu items stay as they are.
                    showFragment(notificationFragment, true)
                    drawer.closeDrawer(Gravity.START)
                    return
                }
                R.id.menu_link_profiles -> {
                    val profileIntent = Intent(this, ProfileActivity::class.java)
                    overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)
                    // Request code 102 is the code onActivityResult handles; the returned "path"
                    // extra replaces the driver photo.
                    startActivityForResult(profileIntent, 102)
                }
                R.id.rl_current_jobs -> {
                    drawer.closeDrawer(Gravity.START)
                    currentJobsFragment = CurrentJobFragment()
                    completedJobsFragment = null
                    switchFragment(currentJobsFragment as CurrentJobFragment)
                    toolbar.title = "TRANSit Driver"
                    updateMenuVisibility(true)
                }
                R.id.menu_link_logout -> {
                    // Logout order: session reset, stored driver id cleared, insurance collection
                    // disabled, duty key removed, socket service stopped, first-run flag
                    // committed, logged-in flag cleared, then the login screen replaces this one.
                    val session = SessionPreferences.getInstance(this)
                    session.reset()
                    // Clearing driverId after the reset means initGallevo sees no stored driver
                    // on the next login.
                    session.prefs.edit().putString("driverId", null).apply()
                    InsuranceStatus.getInstance(this).disableCollection(this)
                    Hawk.delete("ON_DUTY_STATUS")
                    stopService(Intent(this, WebSocketService::class.java))
                    appSettingManager.editor.putBoolean(PreferenceStore.FIRST_RUN, true)
                    appSettingManager.editor.commit()

                    appSettingManager.setLoggedIn(false)
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                    this@MainActivity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)
                }
                R.id.dutyControl -> {
                    // Only a broadcast is sent here. isOnDuty and the duty views change only when
                    // setOnDuty or setOffDuty is called.
                    if (isOnDuty) {
                        sendBroadcast(Intent(IntentActions.getOffDutyServiceAction()))
                    } else {
                        sendBroadcast(Intent(IntentActions.getOnDutyServiceAction()))
                    }
                    return
                }
            }
        }
    }

    fun initGallevo() {
        // Gallevo is only set up for the tango flavor
        if ("prod" != "tango")
            return

        val session = SessionPreferences.getInstance(this@MainActivity)
        val driverID = session.prefs.getString("driverId", null)
        if (driverID != null || SessionPreferences.getInstance(this@MainActivity).prefs
                        .getBoolean("retry_gallevo_setup", false)) {
            GallevoAlertManager.getInstance().initializeGallevo(this@MainActivity, driverID, gallevoCallback)
        }
        GallevoAlertManager.getInstance().notifyIfIssuesFound(this)
    }

    /**
     * Collection is enabled and the key stored only when the key is absent, so repeated calls do
     * not enable collection twice; the flag and views are updated every time.
     */
    override fun setOnDuty() {
        AppLog.logInfo("ON DUTY", "TRUE")
        if (!Hawk.contains("ON_DUTY_STATUS")) {
            InsuranceStatus.getInstance(this).enableCollection(this)
            Hawk.put("ON_DUTY_STATUS", true)
        }
        isOnDuty = true
        if (isOnDuty) {
            stateEnableDuty.visibility = View.VISIBLE
            stateDisableDuty.visibility = View.GONE
        }
    }

    /**
     * Created as the activity is constructed, so it exists before onCreate registers it.
     */
    val networkReceiver = MainNetworkReceiver(this)

    /**
     * A list is touched only when its fragment field is non-null, and the click handlers leave at
     * most one of the two fields set. Example: after the completed-jobs entry is tapped,
     * currentJobsFragment is null, so only the completed list is reloaded.
     */
    override fun refreshJobs() {
        if (currentJobsFragment != null) {
            AppLog.logInfo("Fragment", "Refreshing job list")
            currentJobsFragment?.pullToRefressContainer?.isRefreshing = false
            currentJobsFragment?.reloadSubject?.onNext(true)
        }

        if (completedJobsFragment != null) {
            completedJobsFragment?.mPullToRefressContainer?.isRefreshing = false
            // The completed list has come: the overlay shown while it was asked for goes
            (completedJobsFragment?.activity as BaseActivity).hideProgress()
            completedJobsFragment?.loadCompletedJobs()
            completedJobsFragment?.showJobsOrEmptyMessage()
        }
    }

    override fun setOffDuty() {
        AppLog.logInfo("OFF DUTY", "TRUE")
        // Mirrors setOnDuty: collection is disabled only when a stored key is actually removed,
        // while the flag and views are always set to off.
        if (Hawk.contains("ON_DUTY_STATUS")) {
            Hawk.delete("ON_DUTY_STATUS")
            InsuranceStatus.getInstance(this).disableCollection(this)
        }
        isOnDuty = false
        stateEnableDuty.visibility = View.GONE
        stateDisableDuty.visibility = View.VISIBLE
    }

    /**
     * Both conditions must hold. Example: after setOffDuty, isOnDuty is false, so a successful
     * Gallevo callback does not turn duty back on.
     */
    fun setDutyOnIfNeeded() {
        if (!Hawk.contains("ON_DUTY_STATUS") && isOnDuty) {
            Hawk.put("ON_DUTY_STATUS", true)
            InsuranceStatus.getInstance(this).enableCollection(this)
        }
    }

    /**
     * The context parameter is not used; the activity's own connectivity service is queried. A
     * null manager, no active network or any exception gives false.
     */
    fun isNetworkConnected(context: Context): Boolean {
        var connected = false
        try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val nInfo = cm?.activeNetworkInfo
            connected = nInfo != null && nInfo.isConnected
            return connected
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return connected
    }

    /**
     * As the login screen does before it starts the socket service: the driver is told that the
     * app is connecting to the server.
     */
    fun prepareServiceStart() {
        Toast.makeText(this, "Connecting to server...", Toast.LENGTH_SHORT).show()
    }

    /**
     * Compares fully qualified class names against every running service that ActivityManager
     * reports, up to Integer.MAX_VALUE entries.
     */
    fun isServiceRunning(c: Class<*>): Boolean {
        val activityManager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (c.name == service.service.className) {
                return true
            }
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu this adds items to the action bar if it is present.
        if (menu != null) {
            // Saved for updateMenuVisibility. Calling that method before this one has run throws
            // UninitializedPropertyAccessException on the lateinit field.
            this.menu = menu
            menuInflater.inflate(R.menu.home_screen, menu)
            // Item 0 is shown with the current-jobs list and item 1 with the completed list; this
            // matches the current-jobs fragment that onCreate shows.
            menu.getItem(0).setVisible(true)
            menu.getItem(1).setVisible(false)
        }
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawer.closeDrawer(Gravity.START)
        return true
    }

    /**
     * Assumes the home_screen menu has at least two items; true shows item 0 only and false shows
     * item 1 only.
     */
    fun updateMenuVisibility(isCurrent: Boolean) {
        if (isCurrent) {
            menu.getItem(0).setVisible(true)
            menu.getItem(1).setVisible(false)
        } else {
            menu.getItem(0).setVisible(false)
            menu.getItem(1).setVisible(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        when (item?.itemId) {

            R.id.action_updateprofile -> {
                // forResult true makes addMenuItem use request code 102, so a photo path returned
                // from the profile screen updates the driver image.
                mIMenuListener.addMenuItem(Intent(this, ProfileActivity::class.java), true)
                return true
            }
            R.id.action_gotomap -> {
                val mapIntent = Intent(this, MapActivity::class.java)
                overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)
                startActivity(mapIntent)
                return true
            }
        }

        return false
    }

    fun switchFragment(targetFragment: Fragment?) {
        // The count is read once before popping, so every entry that exists now gets one pop
        // request before the replace is committed.
        for (i in 0 until supportFragmentManager.backStackEntryCount)
            supportFragmentManager.popBackStack()
        val transaction = supportFragmentManager.beginTransaction()
        // A null target throws NullPointerException here, before any transaction is committed.
        transaction.replace(R.id.frame_layout_content, targetFragment!!)
        transaction.commit()
    }

    var doubleBackToExitPressedOnce = false
    override fun onBackPressed() {
        // Back-stack pops come first. Exiting takes two back presses on an empty stack while
        // doubleBackToExitPressedOnce is still true.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            if (!doubleBackToExitPressedOnce) {
                this.doubleBackToExitPressedOnce = true
                Toast.makeText(this, "Press back again to exit", Toast.LENGTH_LONG).show()

                // MainHideRunnable is posted 2000 ms later; the first press returns here, so only
                // a later press reaches the exit branch.
                MainHandler.postOnMainThread(MainHideRunnable(this@MainActivity), 2000L)
                return
            }
            if (doubleBackToExitPressedOnce) {
                // Exiting this way also stops the socket service, which closing the activity by
                // other means does not do here.
                stopService(Intent(this, WebSocketService::class.java))
                finish()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                102 -> {
                    // A missing or non-String "path" extra becomes null through the safe cast and
                    // falls back to the ?: default.
                    val value = data?.extras?.get("path") as? String
                    val request = Picasso.get().load(value ?: "")
                    request.fit()
                    request.into(findViewById<ImageView>(R.id.imageDriver), null)
                }
            }
        }
    }


    /**
     * Opens the screen of an options-menu item; with forResult its answer comes back to
     * onActivityResult under request code 102, as the profile screen's does.
     */
    override fun addMenuItem(intent: Intent, forResult: Boolean) {
        if (forResult) startActivityForResult(intent, 102) else startActivity(intent)
    }

    fun getAppSettingManager(): PreferenceStore {
        return appSettingManager
    }

    /**
     * Holds at most one running countdown; startSnoozeTimer cancels it before replacing it, and
     * onDestroy cancels it.
     */
    var snoozeTimer: CountDownTimer? = null

    companion object {
        /**
         * Despite the name, this restarts or resets the snooze display through startSnoozeTimer,
         * based on whatever sync time is stored.
         */
        @JvmStatic fun clearSnooze(activity: MainActivity) = activity.startSnoozeTimer()
        @JvmStatic fun setMenuVisible(activity: MainActivity, visible: Boolean) {
            // Writes the double-back-exit flag, not any menu state.
            activity.doubleBackToExitPressedOnce = visible
        }
        @JvmStatic fun hasConnectivity(activity: MainActivity, context: Context) = activity.isNetworkConnected(context)
        @JvmStatic fun onNetworkRestored(activity: MainActivity) = activity.onNetworkRestored()
    }

    fun startSnoozeTimer() {
        // A stored value above zero is read as an active snooze. A new SnoozeCountDownTimer is
        // started with that value as its duration and a 1000 ms tick; zero or less only restores
        // the "Snooze" label.
        if (DeviceUtils.getStoredSyncTime() > 0) {
            findViewById<TextView>(R.id.snoozeButtonTV).text = "Cancel Snooze"
            snoozeTimer?.cancel()
            snoozeTimer =
                    SnoozeCountDownTimer(this, DeviceUtils.getStoredSyncTime(), 1000L)
            snoozeTimer!!.start()
        } else {
            findViewById<TextView>(R.id.snoozeButtonTV).text = "Snooze"

        }
    }
}
