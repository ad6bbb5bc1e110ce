/*
 * Shows one job's details from the JobModel passed in the starting intent under "data", as labeled
 * text in customer, job, comment and flight sections. All the work happens once in onCreate. It
 * hides the flight section when no airline is set, fills each TextView with a resource label plus
 * the model value, and builds a styled comment block. The three section headers share
 * DetailSectionToggleListener, each with its own index 0, 1 or 2. Their expanded flags live in
 * this activity and are reached through the companion accessors.
 */
package com.mivetix.transitdriver.activities

import unnamed.DetailSectionToggleListener
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.driver.ResourceIds
import app.driver2.NormalFontBuilderOne
import app.driver2.NormalFontBuilderTwo
import app.driver.jobs2.DeviceUtils
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.models.JobModel
import com.mivetix.transitdriver.models.Stops
import com.mivetix.transitdriver.widget.BaseHeaderBar

class DetailJobActivity : BaseActivity(), BaseHeaderBar.BackListener {

    /**
     * Assigned at the start of onCreate, before any view fill reads it.
     */
    lateinit var mDetailItem: JobModel

    lateinit var baseHeaderBar: BaseHeaderBar
    lateinit var btnCustomerInfor: LinearLayout
    lateinit var btnJobInfor: LinearLayout
    lateinit var btnFlightInfor: LinearLayout
    /**
     * All sections start expanded, which matches the minus icons set in onCreate.
     */
    var customerExpanded = true
    var flightExpanded = true
    var jobExpanded = true

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both !! throw if the activity starts without extras. The cast throws ClassCastException
        // if "data" is not a JobModel.
        mDetailItem = intent!!.extras!!.get("data") as JobModel
        setContentView(R.layout.activity_detail_job)

        baseHeaderBar = findViewById(R.id.layout_toolbar)
        // Makes this activity the header's BackListener, so onBackClicked below receives its back
        // presses.
        baseHeaderBar.listener = this
        baseHeaderBar.setTitle(resources.getString(R.string.app_name))

        btnCustomerInfor = findViewById(R.id.ll_customer_info)
        btnJobInfor = findViewById(R.id.ll_job_info)
        btnFlightInfor = findViewById(R.id.ll_flight_infor)
        findViewById<ImageView>(ResourceIds.jobDetailCustomerInfoExpanderIV).setImageResource(R.drawable.minus)
        findViewById<ImageView>(ResourceIds.jobDetailJobInfoExpanderIV).setImageResource(R.drawable.minus)
        findViewById<ImageView>(ResourceIds.jobDetailAirlineExpanderIV).setImageResource(R.drawable.minus)
        // A job with no airline name has its flight header, expander and content hidden.
        if (mDetailItem.airline.airline == null){
            findViewById<ImageView>(ResourceIds.jobDetailAirlineExpanderIV).visibility = View.GONE
            findViewById<LinearLayout>(ResourceIds.contentFlightInfor).visibility = View.GONE
            btnFlightInfor.visibility = View.GONE
        }

        btnCustomerInfor.setOnClickListener(DetailSectionToggleListener(0, this))
        btnJobInfor.setOnClickListener(DetailSectionToggleListener(1, this))
        btnFlightInfor.setOnClickListener(DetailSectionToggleListener(2, this))

        //found text views

        //customer info
        val stopDetailCustomerInfoFirstNameTV = findViewById<TextView>(ResourceIds.stopDetailCustomerInfoFirstNameTV)
        // Each line is the resource label, a space and the value. StringBuilder turns a null value
        // into the text "null".
        val labelBuilder = StringBuilder()
        labelBuilder.append(resources.getString(R.string.detail_job_first_name)).append(" ")
        stopDetailCustomerInfoFirstNameTV.text = labelBuilder.append(mDetailItem.customer.firstName).toString()

        val stopDetailCustomerInfoLastNameTV = findViewById<TextView>(ResourceIds.stopDetailCustomerInfoLastNameTV)
        val labelBuilder1 = StringBuilder()
        labelBuilder1.append(resources.getString(R.string.detail_job_last_name)).append(" ")
        stopDetailCustomerInfoLastNameTV.text = labelBuilder1.append(mDetailItem.customer.lastName).toString()

        val stopDetailCustomerInfoPhoneNumTV = findViewById<TextView>(ResourceIds.stopDetailCustomerInfoPhoneNumTV)
        val labelBuilder2 = StringBuilder()
        labelBuilder2.append(resources.getString(R.string.detail_job_customer_phone)).append(" ")
        stopDetailCustomerInfoPhoneNumTV.text = labelBuilder2.append(mDetailItem.customer.phone).toString()

        val stopDetailCustomerInfoPassengersTV = findViewById<TextView>(ResourceIds.stopDetailCustomerInfoPassengersTV)
        val labelBuilder3 = StringBuilder()
        labelBuilder3.append(resources.getString(R.string.detail_job_passengers)).append(" ")
        stopDetailCustomerInfoPassengersTV.text = labelBuilder3.append(mDetailItem.passengers).toString()

        //job info
        val stopDetailJobInfoConfirmationNumTV = findViewById<TextView>(ResourceIds.stopDetailJobInfoConfirmationNumTV)
        val labelBuilder4 = StringBuilder()
        labelBuilder4.append(resources.getString(R.string.detail_job_confirmation_number)).append(" ")
        stopDetailJobInfoConfirmationNumTV.text = labelBuilder4.append(mDetailItem.confirmation_to_show).toString()

        val stopDetailJobInfoPickupTimeTV = findViewById<TextView>(ResourceIds.stopDetailJobInfoPickupTimeTV)
        val labelBuilder6 = StringBuilder()
        labelBuilder6.append(resources.getString(R.string.detaikl_job_pickup_time))
        // The pickup time is formatted by DeviceUtils.toReadableDate before it is appended.
        stopDetailJobInfoPickupTimeTV.text = labelBuilder6.append(DeviceUtils.toReadableDate(mDetailItem.pickup_time)).toString()

        val stopDetailJobInfoPickupAddressTV = findViewById<TextView>(ResourceIds.stopDetailJobInfoPickupAddressTV)
        val labelBuilder7 = StringBuilder()
        labelBuilder7.append(resources.getString(R.string.detail_job_pickup_address)).append(" ")
        // The first stop is the pickup, so stops must not be empty; otherwise get(0) throws
        // IndexOutOfBoundsException.
        stopDetailJobInfoPickupAddressTV.text = labelBuilder7.append((mDetailItem.stops.get(0) as Stops).address.address).toString()

        // The last stop is the dropoff only when there are at least two stops. With 3 stops it is
        // index 2; a single-stop job shows "TBD".
        if(mDetailItem.stops.size > 1){
            findViewById<TextView>(ResourceIds.stopDetailJobInfoDropoffAddressTV).text = "Dropoff: "+ "${mDetailItem.stops.get(mDetailItem.stops.size-1).address.address}"
        } else {
            findViewById<TextView>(ResourceIds.stopDetailJobInfoDropoffAddressTV).text = "TBD"
        }

        // Label and value pairs for the comment block, in display order: driver, pickup, then
        // dropoff.
        val pairs = mutableListOf<Pair<String, String?>>()

        if (!TextUtils.isEmpty(mDetailItem.comment)) {
            pairs.add(Pair("Driver Comment: ", mDetailItem.comment))
        }

        // Stop comments are added only when pickup and dropoff are separate stops. They may be
        // null or empty and are filtered below.
        if (mDetailItem.stops.size > 1 ){
            var stopPickup : Stops = mDetailItem.stops.get(0) as Stops
            pairs.add(Pair("Pickup Comment: ", stopPickup.comment))

            var stopDropoff : Stops = mDetailItem.stops.get(mDetailItem.stops.size - 1) as Stops
            pairs.add(Pair("Dropoff Comment: ", stopDropoff.comment))
        }

        val boldTypeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD)
        val normalTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        if (pairs.isNotEmpty()) {
            val builder = SpannableStringBuilder("")
            pairs.forEach {
                // Empty values are skipped, so a label never appears without text.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from spreading onto text appended next
                // to it.
                if (!TextUtils.isEmpty(it.second)) {
                    builder.append(it.first, NormalFontBuilderOne(builder, normalTypeface).build(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The trailing blank line separates entries. A lone driver comment "Gate B"
                    // gives "Driver Comment: Gate B \n\n", which is trimmed to "Driver Comment:
                    // Gate B" for display.
                    builder.append(it.second + " \n\n", NormalFontBuilderTwo(builder, normalTypeface).build(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // If every value was empty, the trimmed text is empty and the view is hidden. trim()
            // keeps the spans because it works through subSequence.
            if (builder.trim().length > 0) {
                findViewById<TextView>(ResourceIds.stopDetailJobInfoCommentsTV).visibility = View.VISIBLE
                findViewById<TextView>(ResourceIds.stopDetailJobInfoCommentsTV).text = builder.trim()

            } else {
                findViewById<TextView>(ResourceIds.stopDetailJobInfoCommentsTV).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(ResourceIds.stopDetailJobInfoCommentsTV).visibility = View.GONE
        }

        //airline info
        if (mDetailItem.airline.airline != "null"){
            val stopDetailAirLineInfoAirlineTV = findViewById<TextView>(ResourceIds.stopDetailAirLineInfoAirlineTV)
            val labelBuilder8 = StringBuilder()
            labelBuilder8.append(resources.getString(R.string.detail_job_airline)).append(" ")
            stopDetailAirLineInfoAirlineTV.text = labelBuilder8.append(mDetailItem.airline.airline).toString()

            val stopDetailAirLineInfoGateTV = findViewById<TextView>(ResourceIds.stopDetailAirLineInfoGateTV)
            val labelBuilder9 = StringBuilder()
            labelBuilder9.append(resources.getString(R.string.detail_job_gate)).append(" ")
            stopDetailAirLineInfoGateTV.text = labelBuilder9.append(mDetailItem.airline.terminal).toString()

            val stopDetailAirLineInfoFlightNumTV = findViewById<TextView>(ResourceIds.stopDetailAirLineInfoFlightNumTV)
            val labelBuilder10 = StringBuilder()
            labelBuilder10.append(resources.getString(R.string.detail_job_flight_number)).append(" ")
            stopDetailAirLineInfoFlightNumTV.text = labelBuilder10.append(mDetailItem.airline.flightNumber).toString()

            val stopDetailAirLineInfoFlightTimeTV = findViewById<TextView>(ResourceIds.stopDetailAirLineInfoFlightTimeTV)
            val labelBuilder11 = StringBuilder()
            labelBuilder11.append(resources.getString(R.string.detail_job_flight_time)).append(" ")
            stopDetailAirLineInfoFlightTimeTV.text = labelBuilder11.append(mDetailItem.airline.flightTime).toString()
        }
    }

    companion object {
        @JvmStatic fun isCustomerInfoExpanded(activity: DetailJobActivity) = activity.customerExpanded
        @JvmStatic fun setCustomerInfoExpanded(activity: DetailJobActivity, expanded: Boolean) {
            activity.customerExpanded = expanded
        }
        @JvmStatic fun isJobInfoExpanded(activity: DetailJobActivity) = activity.jobExpanded
        @JvmStatic fun setJobInfoExpanded(activity: DetailJobActivity, expanded: Boolean) {
            activity.jobExpanded = expanded
        }
        @JvmStatic fun isFlightInfoExpanded(activity: DetailJobActivity) = activity.flightExpanded
        @JvmStatic fun setFlightInfoExpanded(activity: DetailJobActivity, expanded: Boolean) {
            activity.flightExpanded = expanded
        }
    }

    /**
     * Header back acts like system back: it pops a back stack entry if there is one, otherwise it
     * finishes the activity.
     */
    override fun onBackClicked() {
        onBackPressed()
    }
}
