/*
 * Shows the job a driver is working on and wires the buttons that move it along. On view creation
 * it takes the job from a lazy provider and makes it the current job in the shared AppLog state.
 * It then picks the stop to show next from the stops' wait-time fields. It fills the header and
 * comments, and shows the one button panel that matches the job status. Status setup can also
 * point LocationTracker at a stop and start a no-show countdown, which onDestroyView cancels.
 * Click listeners are built with this fragment and the job, and the companion helpers send stop,
 * bailout, charge and reservation requests on an IO thread, handle results on the main thread, and
 * read the currentStop chosen during binding.
 */
package app.driver.jobs

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.api.ApiService
import app.driver.jobs2.AppLog
import app.driver.jobs2.DeviceUtils
import app.driver.jobs2.JobStatusNames
import app.driver.jobs2.LocationTracker
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.activities.DetailJobActivity
import com.mivetix.transitdriver.activities.HandDrawSignatureActivity
import com.mivetix.transitdriver.models.BailoutModel
import com.mivetix.transitdriver.models.CloseStopModel
import com.mivetix.transitdriver.models.GpsModel
import com.mivetix.transitdriver.models.JobModel
import com.mivetix.transitdriver.models.Stops
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.JobActionListener
import unnamed.MapIntentListener

/**
 * The host must be a BaseActivity: scheduleRefresh and the companion request helpers cast the host
 * activity to it.
 */
class InProgressJobsFragment : Fragment() {

    /**
     * Resolved once, on its first access in onViewCreated; when it yields null, none of the job UI
     * is bound and the in-progress section keeps the visibility the layout gives it.
     */
    private val jobModel: JobModel? by lazy(InProgressJobProvider(this))
    /**
     * The stop the driver is heading to or waiting at, chosen in onViewCreated. It stays null when
     * the job has fewer than two stops or binding was skipped. The companion helpers dereference
     * it with !!, so they throw if called before it is set.
     */
    var currentStop: Stops? = null

    lateinit var tv_confirmation_number: TextView
    lateinit var tv_pickup_time: TextView
    lateinit var tv_status: TextView
    lateinit var tv_pickup_address: TextView
    lateinit var tv_destination_address: TextView
    lateinit var tv_destination_label: TextView
    lateinit var tv_comment_label: TextView
    lateinit var tv_comment: TextView
    lateinit var tv_passengers_count: TextView
    lateinit var iv_arrow_details: ImageView
    lateinit var cj_img_note: ImageView
    lateinit var cj_img_meet_and_greet: ImageView
    lateinit var cj_img_airplane: ImageView
    lateinit var cj_img_stop: ImageView

    /**
     * Holds the number between callNumberWithPermission and the permission result; reading it
     * before callNumberWithPermission has run throws UninitializedPropertyAccessException.
     */
    private lateinit var currentNumberToCall: String
    /**
     * Built on the first request, not when the fragment is constructed.
     */
    val mAPIService by lazy { ApiService.ServiceFactory.INSTANCE.create() }
    private lateinit var buttonOnLocation: TextView
    private lateinit var buttonMakePickup: TextView
    private lateinit var buttonDropOff: TextView
    private lateinit var buttonCancelStop: TextView
    private lateinit var buttonMakeStop: TextView
    private lateinit var buttonCreateStop: TextView
    private lateinit var buttonCreateStop2: TextView
    private lateinit var buttonCall1: TextView
    private lateinit var buttonCall2: TextView
    private lateinit var buttonDirection11: TextView
    private lateinit var buttonDirection12: TextView
    private lateinit var buttonDirection21: TextView
    private lateinit var buttonDirection22: TextView
    private lateinit var buttonDirection23: TextView
    private lateinit var buttonDropStop: TextView
    lateinit var buttonNoShow: TextView
    private lateinit var buttonNotReturn: TextView
    private lateinit var buttonPassengerReturn: TextView
    private lateinit var buttonViewEnRoute: LinearLayout
    private lateinit var buttonViewOnLocation: LinearLayout
    private lateinit var buttonViewMakeStop: LinearLayout
    private lateinit var buttonViewMakePickup: LinearLayout
    private lateinit var buttonViewLastStep: LinearLayout
    private lateinit var lnInprogressJob: LinearLayout
    /**
     * At most one countdown runs: starting a new one cancels the previous one, and onDestroyView
     * cancels it so it doesn't keep running after the views are gone.
     */
    private var noShowTimer: NoShowCountdownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inprogress_jobs, container, false)
    }

    /**
     * Every view is looked up first, so all lateinit view fields are set before any status branch
     * below touches them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val header: LinearLayout = view.findViewById(R.id.cj_inprogress_detail)
        tv_confirmation_number = view.findViewById(R.id.tv_confirmation_number)
        tv_pickup_time = view.findViewById(R.id.tv_pickup_time)
        tv_status = view.findViewById(R.id.cj_tv_status)
        tv_pickup_address = view.findViewById(R.id.tv_pickup_address)
        tv_destination_address = view.findViewById(R.id.tv_destination_address)
        tv_destination_label = view.findViewById(R.id.tv_destination_label)
        tv_comment_label = view.findViewById(R.id.cj_comment_label)
        tv_comment = view.findViewById(R.id.cj_tv_comment)
        tv_passengers_count = view.findViewById(R.id.tv_passengers_count)

        cj_img_note = view.findViewById(R.id.cj_img_note)
        cj_img_meet_and_greet = view.findViewById(R.id.cj_img_meet_and_greet)
        cj_img_airplane = view.findViewById(R.id.cj_img_airplane)
        cj_img_stop = view.findViewById(R.id.cj_img_stop)

        iv_arrow_details = view.findViewById(R.id.iv_arrow_details)
        buttonCall1 = view.findViewById(R.id.cj_call_button1)
        buttonCall2 = view.findViewById(R.id.cj_button_call2)
        buttonDropStop = view.findViewById(R.id.cj_button_dropstop)
        buttonCancelStop = view.findViewById(R.id.cj_button_cancelstop)
        buttonCreateStop = view.findViewById(R.id.cj_button_create_stop)
        buttonCreateStop2 = view.findViewById(R.id.cj_button_create_stop2)
        buttonDropOff = view.findViewById(R.id.cj_button_dropoff)
        buttonViewEnRoute = view.findViewById(R.id.button_view_status_enroute)
        buttonViewOnLocation = view.findViewById(R.id.button_view_status_onlocation)
        buttonViewMakeStop = view.findViewById(R.id.button_view_status_madestop)
        buttonViewMakePickup = view.findViewById(R.id.button_view_status_makePickup)
        buttonViewLastStep = view.findViewById(R.id.view_status_lastStep)
        buttonOnLocation = view.findViewById(R.id.cj_onLocation)
        buttonMakePickup = view.findViewById(R.id.cj_makepickup)
        buttonMakeStop = view.findViewById(R.id.cj_makeStop)
        buttonNoShow = view.findViewById(R.id.cj_button_noshow)
        buttonDirection11 = view.findViewById(R.id.cj_direction_type11)
        buttonDirection12 = view.findViewById(R.id.cj_direction_type12)
        buttonDirection21 = view.findViewById(R.id.cj_direction_type21)
        buttonDirection22 = view.findViewById(R.id.cj_direction_type22)
        buttonDirection23 = view.findViewById(R.id.cj_direction_type23)
        lnInprogressJob = view.findViewById(R.id.cj_lnv_inprogressjob)
        buttonNotReturn = view.findViewById(R.id.cj_button_cancelstop_no_return)
        buttonPassengerReturn = view.findViewById(R.id.cj_button_passenger_return)
        // These four are read as nullable and every use below goes through ?., so a layout without
        // them still binds.
        val ll_header_view: View? = view.findViewById(R.id.ll_header_view)
        val tv_customer: TextView? = view.findViewById(R.id.tv_customer)
        val btn_cancel: View? = view.findViewById(R.id.btn_cancel)
        val btn_bailout: View? = view.findViewById(R.id.btn_bailout)

        ll_header_view?.setOnClickListener(DetailViewToggleListener(this))

        jobModel?.let { job ->
            if (AppLog.getState().currentJob != null) {
                AppLog.getState().setCurrentJob(job)
                var isEnRouteJob = false
                var hasNextStop = false
                var isLastStep = false
                // With exactly two stops there is nothing in between: the last stop is the target
                // and this is the last step.
                if (job.stops?.size == 2) {
                    currentStop = job.stops.last()
                    isLastStep = true
                } else {
                    // With one stop or none, neither branch runs: currentStop stays null and all
                    // three flags stay false, so no Made Pickup panel is shown below.
                    if ((job.stops?.size
                                    ?: 0) > 2
                    ) {
                        // first stop that is either in progress or not started yet
                        for ((index, stop) in job.stops.withIndex()) {
                            // Stops with stopOrder 0 are never picked. Example with orders
                            // 0,1,2,3: if stop 1 has both times set and stop 2 has neither, stop 2
                            // is picked with hasNextStop; if stop 2 had only a start time, it
                            // would be picked as en route.
                            if (stop.waitTimeStart != "" && stop.waitTimeEnd == "" && stop.stopOrder != 0) {
                                isEnRouteJob = true
                                currentStop = stop
                                break
                            }
                            if (stop.waitTimeEnd == "" && stop.waitTimeStart == "" && stop.stopOrder != 0) {
                                // An unstarted stop at the final index means the drop-off itself
                                // is next.
                                if (index == job.stops.size - 1) {
                                    isLastStep = true
                                } else {
                                    hasNextStop = true
                                }
                                currentStop = stop
                                break
                            }
                        }
                        // Fallback when the loop matched nothing, such as every ordered stop
                        // already having an end time. Example: orders 0,1,2 with stops 1 and 2
                        // both finished give the last stop and isLastStep.
                        if (!hasNextStop && !isEnRouteJob) {
                            isLastStep = true
                            currentStop = job.stops.last()
                        }
                    }

                }

                // Full opacity marks a feature the job has; 0.2 dims the icon.
                cj_img_meet_and_greet.alpha = if (job.meetGreet) 1.0f else 0.2f
                // Three or more stops means at least one stop between pickup and drop-off.
                cj_img_stop.alpha = if ((job.stops?.size ?: 0) >= 3) 1.0f else 0.2f
                cj_img_airplane.alpha = if (job.airline?.airline != null) 1.0f else 0.2f

                val comments = arrayListOf<Pair<String, String?>>()

                // The driver comment is listed first, then the comments of the first and last stops.
                if (!TextUtils.isEmpty(job.comment)) {
                    comments.add(Pair("Driver Comment: ", job.comment))
                }
                // With a single stop the first and last would be the same stop; stop comments are
                // listed only for two or more.
                if (job.stops.size > 1) {
                    comments.add(Pair("Pickup Comment: ", job.stops[0].comment))
                    comments.add(Pair("Dropoff Comment: ", job.stops.last().comment))
                }

                val typefaceBold = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD)

                if (comments.isNotEmpty()) {
                    val commentText = SpannableStringBuilder("")
                    comments.forEach {
                        // Entries with empty or null text are skipped, so their label is left out
                        // as well.
                        if (!TextUtils.isEmpty(it.second)) {
                            commentText.append("${it.first} \n", BoldTypefaceBuilder(commentText, typefaceBold).build(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            commentText.append("${it.second} \n\n", TypefaceBuilder(commentText, typefaceBold).build(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    // Example: only a driver comment "Wait by door" builds "Driver Comment:
                    // \nWait by door \n\n", which trim cuts to end at "door". When every entry had
                    // empty text, nothing is left after trim and the comment is hidden.
                    // tv_comment_label is hidden on every path.
                    if (commentText.trim().isNotEmpty()) {
                        tv_comment_label.visibility = View.GONE
                        tv_comment.visibility = View.VISIBLE
                        cj_img_note.alpha = 1.0f
                    } else {
                        tv_comment_label.visibility = View.GONE
                        tv_comment.visibility = View.GONE
                    }
                    tv_comment.text = commentText.trim()
                } else {
                    tv_comment_label.visibility = View.GONE
                    tv_comment.visibility = View.GONE
                    cj_img_note.alpha = 0.2f
                }

                tv_confirmation_number.text = "Conf #${job.confirmation_to_show}"

                tv_pickup_time.text = DeviceUtils.toReadableDate(job.pickup_time)

                tv_customer?.text = "Customer - ${job.account_name}"
                tv_passengers_count.text = job.passengers
                // The first stop is read without a guard, so the job needs at least one stop here.
                tv_pickup_address.text = job.stops[0].address.address

                if (job.stops.size >= 2) {
                    // "Destination" is shown only when no intermediate stop is pending or in
                    // progress, which includes every two-stop job.
                    tv_destination_label.text = if (!hasNextStop && !isEnRouteJob)
                        "Destination"
                    else
                        "Next stop"
                    // currentStop is non-null here: each path above for two or more stops assigns
                    // it.
                    tv_destination_address.text = currentStop!!.address.address
                }

                // The status blocks are checked one after another. Each makes only its own panel
                // visible, and a status that matches none leaves the panels as the layout set
                // them.
                if (job.status == JobStatusNames.getEnRoute()) {
                    tv_status.text = "En Route"
                    buttonViewOnLocation.visibility = View.GONE
                    buttonViewMakePickup.visibility = View.GONE
                    buttonViewEnRoute.visibility = View.VISIBLE
                    buttonViewMakeStop.visibility = View.GONE
                    buttonViewLastStep.visibility = View.GONE

                    // Cancel is offered only when an AllowDriverCancel option carries a true
                    // boolean. This lookup needs a non-null option list.
                    val cancelButtonVisible = job.driver_options.any { c ->
                        c.ci == "AllowDriverCancel" && c.properties.boolean
                    }
                    btn_cancel?.visibility = if (cancelButtonVisible) View.VISIBLE else View.GONE

                    // Unlike the cancel check, this one accepts a null list or null entries and
                    // then hides bailout.
                    val isBailoutAllowed = job.driver_options?.any { opt ->
                        opt?.ci == "AllowBailOut" && opt?.properties?.boolean == true
                    } ?: false

                    btn_bailout?.visibility = if (isBailoutAllowed) View.VISIBLE else View.GONE

                }

                if (job.status == JobStatusNames.getOnLocation()) {

                    val model = job.stops[0].address

                    // Tracking is armed around the pickup stop with that stop's own distance
                    // threshold, and LocationLeaveCallback is stored as the tracker's out-of-range
                    // listener.
                    LocationTracker.lastLatitude = model.latitude
                    LocationTracker.lastLongitude = model.longitude
                    LocationTracker.maxDistance = job.stops[0].distanceThreshold
                    LocationTracker.tracking = true
                    LocationTracker.outOfRangeListener = LocationLeaveCallback()

                    val isNoShowAvalible = job.driver_options.any { c ->
                        c.ci == "AllowNoShow" && c.properties.boolean
                    }

                    if (isNoShowAvalible) {
                        buttonNoShow.visibility = View.VISIBLE

                        when {
                            // 300000 equals the 5 * 60 * 1000 ms given to the timer below.
                            // Example: a wait that started 6 minutes ago enables the button at
                            // once; one that started 2 minutes ago gets a dimmed button and a
                            // countdown.
                            DeviceUtils.millisSince(job.stops[0].waitTimeStart) > 300000 -> {
                                buttonNoShow.alpha = 1f
                                buttonNoShow.setOnClickListener(JobActionListener(5, job, this))
                            }
                            else -> {
                                // Any earlier countdown is cancelled before it is replaced, so
                                // binding again never leaves two running.
                                noShowTimer?.cancel()
                                noShowTimer = NoShowCountdownTimer(job, 5 * 60 * 1000L, 1000L, this)
                                noShowTimer?.start()
                                buttonNoShow.alpha = 0.5f
                                // The dimmed button gets NoOpClickListener in place of the action
                                // listener used once five minutes have passed.
                                buttonNoShow.setOnClickListener(NoOpClickListener())
                            }
                        }
                    } else {
                        buttonNoShow.visibility = View.GONE
                    }

                    tv_status.text = "On Location"
                    buttonViewOnLocation.visibility = View.VISIBLE
                    buttonViewMakePickup.visibility = View.GONE
                    buttonViewEnRoute.visibility = View.GONE
                    buttonViewMakeStop.visibility = View.GONE
                    buttonViewLastStep.visibility = View.GONE
                }

                if (job.status == JobStatusNames.getMadePickup()) {

                    // Add Stop is shown only when a DisableAddStop option exists with a false
                    // boolean; with no such option it stays hidden.
                    buttonCreateStop.visibility =
                            if (job.driver_options.any { c -> c.ci == "DisableAddStop" && !c.properties.boolean }) View.VISIBLE else View.GONE

                    buttonCreateStop.visibility =
                            if (job.driver_options.any { c -> c.ci == "DisableAddStop" && !c.properties.boolean }) View.VISIBLE else View.GONE

                    // The same AllowDriverCancel rule as the en route cancel button.
                    buttonNotReturn.visibility =
                            if (job.driver_options.any { c -> c.ci == "AllowDriverCancel" && c.properties.boolean }) View.VISIBLE else View.GONE

                    // The flags pick one panel: a started intermediate stop, a pending
                    // intermediate stop, or the final stop. When none is set, no panel is visible.
                    if (isEnRouteJob) {
                        // Tracks the stop the driver is waiting at, with NoOpTrackingCallback as
                        // the out-of-range listener in place of the on-location
                        // LocationLeaveCallback.
                        val model = currentStop!!.address
                        val latitude = model.latitude
                        val longitude = currentStop!!.address.longitude
                        val distanceThreshold = currentStop!!.distanceThreshold
                        LocationTracker.lastLatitude = latitude
                        LocationTracker.lastLongitude = longitude
                        LocationTracker.maxDistance = distanceThreshold
                        LocationTracker.tracking = true
                        LocationTracker.outOfRangeListener = NoOpTrackingCallback()
                        tv_status.text = "Made Pickup"
                        buttonViewOnLocation.visibility = View.GONE
                        buttonViewMakePickup.visibility = View.GONE
                        buttonViewEnRoute.visibility = View.GONE
                        buttonViewMakeStop.visibility = View.VISIBLE
                        buttonViewLastStep.visibility = View.GONE

                    } else if (hasNextStop) {

                        tv_status.text = "Made Pickup"
                        buttonViewOnLocation.visibility = View.GONE
                        buttonViewMakePickup.visibility = View.VISIBLE
                        buttonViewEnRoute.visibility = View.GONE
                        buttonViewMakeStop.visibility = View.GONE
                        buttonViewLastStep.visibility = View.GONE
                    } else if (isLastStep) {

                        tv_status.text = "Made Pickup"
                        buttonViewOnLocation.visibility = View.GONE
                        buttonViewMakePickup.visibility = View.GONE
                        buttonViewEnRoute.visibility = View.GONE
                        buttonViewMakeStop.visibility = View.GONE
                        buttonViewLastStep.visibility = View.VISIBLE
                    }
                }

                // Listeners are attached whatever the status, including those on hidden panels.
                // The integer passed to JobActionListener and MapIntentListener is the only thing
                // that tells those instances apart.
                iv_arrow_details.setOnClickListener(JobActionListener(6, job, this))
                buttonCall1.setOnClickListener(JobActionListener(7, job, this))
                buttonCall2.setOnClickListener(JobActionListener(8, job, this))
                // Both call buttons show the same customer name.
                buttonCall1.text = "Call ${job.customer.firstName} ${job.customer.lastName}"
                buttonCall2.text = "Call ${job.customer.firstName} ${job.customer.lastName}"
                buttonOnLocation.setOnClickListener(JobActionListener(9, job, this))
                buttonMakePickup.setOnClickListener(JobActionListener(10, job, this))
                buttonMakeStop.setOnClickListener(StartStopClickListener(job, this))
                buttonPassengerReturn.setOnClickListener(CloseStopClickListener(job, this))
                buttonCancelStop.setOnClickListener(JobActionListener(0, job, this))
                btn_bailout?.setOnClickListener(JobActionListener(1, job, this))
                btn_cancel?.setOnClickListener(JobActionListener(2, job, this))
                buttonDropStop.setOnClickListener(ConfirmJobClickListener(job, this))
                buttonCreateStop.setOnClickListener(LocationReportClickListener(job, this))
                buttonCreateStop2.setOnClickListener(SyncLocationClickListener(job, this))

                buttonDropOff.setOnClickListener(StopArrivalClickListener(job, this))
                buttonDirection11.setOnClickListener(JobActionListener(3, job, this))
                buttonDirection12.setOnClickListener(JobActionListener(4, job, this))
                buttonDirection21.setOnClickListener(MapIntentListener(0, this))
                buttonDirection22.setOnClickListener(MapIntentListener(1, this))
                buttonDirection23.setOnClickListener(MapIntentListener(2, this))
                // The job section becomes visible only at the end of a complete binding.
                lnInprogressJob.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Cancels the countdown before the views go away and drops the reference, so the next binding
     * starts fresh.
     */
    override fun onDestroyView() {
        noShowTimer?.cancel()
        noShowTimer = null
        super.onDestroyView()
    }

    /**
     * Returns null before onCreateView has produced a view or after that view is destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 42 is the request code sent by callNumberWithPermission; any other code is ignored here.
        if (requestCode == 42) {
            // An empty result, as when the request is interrupted, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Dials the number saved before the request was made.
                dialNumber(currentNumberToCall)
            } else {
                Toast.makeText(
                        activity,
                        "You have to accept the permission to make a call!",
                        Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    fun startDetailActivity(item: JobModel) {
        // DetailJobActivity receives the job under the "data" extra.
        startActivity(Intent(context, DetailJobActivity::class.java).apply {
            putExtra("data", item)
        })
    }

    fun startNavigation(item: JobModel) {
        // Always navigates to the first stop. Example: latitude 40.7, longitude -74.0, address "1
        // Main St" gives "geo:40.7,-74.0?q=1%20Main%20St", with the address URI-encoded.
        val to = "geo:" +
                "${item.stops[0].address.latitude}" +
                ",${item.stops[0].address.longitude}" +
                "?q=${Uri.encode(item.stops[0].address.address)}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(to))
        // The chooser lets the driver pick a map app each time instead of going to a remembered
        // default.
        startActivity(Intent.createChooser(intent, "Select an application"))
    }

    fun dialNumber(number: String) {
        // ACTION_CALL places the call without a dialer step and needs CALL_PHONE granted; without
        // it startActivity throws a SecurityException, which is why callNumberWithPermission
        // checks first.
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$number")
        startActivity(intent)
    }

    fun scheduleRefresh() {
        // A detached fragment has no host and schedules nothing. The host activity must be a
        // BaseActivity, or this cast throws.
        with((activity ?: return) as BaseActivity) {
            showProgress()
            // Handler() binds to the calling thread's Looper, so this has to run on a Looper
            // thread such as the main thread; BroadcastRunnable gets this fragment and runs 100 ms
            // later.
            Handler().postDelayed(BroadcastRunnable(this@InProgressJobsFragment), 100)
        }
    }

    fun startSignatureActivity(driverSignature: Boolean = false) {
        // driverSignature defaults to false and reaches HandDrawSignatureActivity as the
        // DRIVER_SIGNATURE extra.
        startActivity(Intent(activity, HandDrawSignatureActivity::class.java).apply {
            putExtra("DRIVER_SIGNATURE", driverSignature)
        })
    }

    fun callNumberWithPermission(number: String) {
        // The number is stored before the permission check so the permission result can dial it.
        // context!! throws when the fragment is detached.
        currentNumberToCall = number
        if (ContextCompat.checkSelfPermission(
                        context!!,
                        CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            // When a rationale is due, a message is shown first; the permission is then requested.
            if (shouldShowRequestPermissionRationale(CALL_PHONE)) {
                Toast.makeText(
                        activity,
                        "You have to accept the permission to make a call!",
                        Toast.LENGTH_LONG
                ).show()
            }
            // The answer arrives in onRequestPermissionsResult under code 42.
            requestPermissions(arrayOf(CALL_PHONE), 42)
        } else {
            dialNumber(number)
        }
    }

    companion object {

        fun create(job: JobModel): InProgressJobsFragment {
            val fragment = InProgressJobsFragment()
            val bundle = Bundle()
            // The job is stored as a Serializable argument under INPROGRESS_JOB, and the framework
            // keeps fragment arguments when it recreates the fragment.
            bundle.putSerializable("INPROGRESS_JOB", job)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun getCurrentStop(item: InProgressJobsFragment) = item.currentStop

        @JvmStatic
        fun getApiService(item: InProgressJobsFragment) = item.mAPIService

        @JvmStatic
        fun fetchDriverStops(item: InProgressJobsFragment) {
            // currentStop and userConfig are dereferenced with !! while the arguments are built,
            // so a missing one throws before any request. The request runs on the IO scheduler,
            // and both consumers run on the main thread with the fragment.
            item.mAPIService.getCharges(
                    AppLog.getState().lastMessage,
                    item.currentStop!!.confirmationNumber,
                    AppLog.getState().userConfig!!.data.driverID.toString()
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ChargeResultConsumer(item), ChargeResultErrorConsumer(item))
        }

        @JvmStatic
        fun closeStop(item: InProgressJobsFragment, jobModel: JobModel) {
            (item.activity as BaseActivity).apply {
                showProgress()
                val closeStopModel = CloseStopModel()
                closeStopModel.driverID =
                        AppLog.getState().userConfig!!.data.driverID.toString()
                // Closes currentStop, not a stop passed in, with the end time taken now on the
                // device.
                closeStopModel.stopID = item.currentStop!!.id
                closeStopModel.waitTimeEnd = DeviceUtils.currentTimestamp()
                closeStopModel.deviceID = DeviceUtils.getDeviceId(item.activity!!)
                Log.d("Close stop", closeStopModel.toString())

                // The job's confirmation_number addresses the request, while the stop ID travels
                // in the body.
                item.mAPIService.closeStop(
                        AppLog.getState().lastMessage, jobModel.confirmation_number, closeStopModel
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                CloseStopSuccessConsumer(item, this),
                                CloseStopErrorConsumer(item, this)
                        )
            }
        }

        @JvmStatic
        fun reportOnLocation(item: InProgressJobsFragment, jobModel: JobModel) {
            (item.activity as BaseActivity).apply {
                showProgress()

                // Sends a cancelReservation request for the job. Success goes to
                // UpdateStopConsumer with the job, and failure goes to CloseStopFailureHandler.
                item.mAPIService.cancelReservation(
                        AppLog.getState().lastMessage, jobModel.confirmation_number
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                UpdateStopConsumer(item, jobModel, this),
                                CloseStopFailureHandler(item, this)
                        )
            }
        }

        @JvmStatic
        fun reportArrival(item: InProgressJobsFragment, jobModel: JobModel) {
            (item.activity as BaseActivity).apply {
                showProgress()
                // Carries the close-stop fields plus a fixed "Bailout" comment and the last known
                // GPS position; lastLocation must be non-null or this throws before any request.
                val closeStopModel = BailoutModel()

                val gpsStop = GpsModel()
                closeStopModel.driverID = AppLog.getState().userConfig!!.data.driverID.toString()
                closeStopModel.stopID = item.currentStop!!.id
                gpsStop.latitude = AppLog.getState().lastLocation!!.latitude
                gpsStop.longitude = AppLog.getState().lastLocation!!.longitude
                closeStopModel.comment = "Bailout"
                closeStopModel.gps = gpsStop
                closeStopModel.waitTimeEnd = DeviceUtils.currentTimestamp()
                closeStopModel.deviceID = DeviceUtils.getDeviceId(item.activity!!)
                Log.d("Close stop", closeStopModel.toString())

                // Success and failure go to the same consumers closeStop uses.
                item.mAPIService.bailout(
                        AppLog.getState().lastMessage, jobModel.confirmation_number, closeStopModel
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                CloseStopSuccessConsumer(item, this),
                                CloseStopErrorConsumer(item, this)
                        )
            }
        }
    }
}
