/*
 * Binds active jobs into expandable rows and decides for each job whether the detail section
 * starts collapsed. getItemViewType picks 0 or 1, onCreateViewHolder passes it to the holder, and
 * onBindViewHolder resets the detail visibility from it before wiring the header tap to toggle it.
 * Each row also builds one styled notes text from the driver, pickup and dropoff comments. The job
 * list is the public data property, which starts empty and is read by position on every call.
 */
package app.charge

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.driver.ResourceIds
import app.api.JobListener
import app.driver.jobs2.DeviceUtils
import app.driver.jobs2.JobStatusNames
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.models.JobModel
import android.text.SpannableStringBuilder
import android.text.Spanned

class CurrentJobAdapter(val iJobItemBaseListener: JobListener):RecyclerView.Adapter<CurrentJobAdapter.CurrentJobHolder>() {

    var data = ArrayList<JobModel>()


    override fun getItemViewType(position: Int): Int {
        val model = data[position]
        // Type 0 (collapsed) needs a driver option whose ci is MinifiedCarAssign and whose boolean
        // property is true, while the job's status equals the car-assign status. An empty options
        // list or any other status gives 1. For example, that option set to true on a job in
        // another status still gives 1.
        if(model.driver_options.any {option -> option.ci == "MinifiedCarAssign" && option.properties.`boolean` && model.status == JobStatusNames.getCarAssign()}) return 0
        return 1
    }

    override fun onBindViewHolder(holder: CurrentJobHolder, position: Int) {
        val job = data[position]
        holder.arrowDetailsIcon.setOnClickListener {
            iJobItemBaseListener.onJobStarted(job)
        }

        // The expanded state lives only in the view. Each bind resets it to the view type's default,
        // so a recycled holder does not keep what was last toggled.
        holder.detailView.visibility = if (holder.itemViewType == 0) View.GONE else View.VISIBLE
        // Tapping the header flips the detail section between shown and hidden, starting from
        // whatever state the bind left.
        holder.headerView.setOnClickListener {
            if(holder.detailView.visibility == View.GONE) holder.detailView.visibility = View.VISIBLE
            else holder.detailView.visibility = View.GONE
        }

        holder.confirmationText.text = job.confirmation_to_show
        holder.pickupTimeText.text = DeviceUtils.toReadableDate(job.pickup_time)
        holder.passengersText.text = job.passengers
        // At least one stop is required, since stops[0] is read without a check and supplies the
        // pickup address.
        holder.pickupAddressText.text = job.stops[0].address.address
        holder.statusText.text = job.status

        if (job.meetGreet) holder.meetGreetIcon.alpha = 1.0f else holder.meetGreetIcon.alpha = 0.2f
        // Lit only with three or more stops, meaning at least one stop between pickup and dropoff.
        if (job.stops.size >= 3) holder.stopIcon.alpha = 1.0f else holder.stopIcon.alpha = 0.2f
        if (job.airline.airline != null) holder.planeIcon.alpha = 1.0f else holder.planeIcon.alpha = 0.2f

        // Set last stop address if there is more than one stop
        if (job.stops != null && job.stops.size > 1) {
            holder.destinationAddressText.findViewById<TextView>(ResourceIds.tv_destination_address).text =
                    job.stops[(job.stops.size - 1)].address.address
        } else {
            // One stop leaves no separate dropoff, so the destination reads TBD.
            holder.destinationAddressText.text = "TBD"
        }

       // The en-route tap goes to onJobFinished and the arrow tap to onJobStarted, so the listener
       // tells the two apart by the callback.
       holder.enRouteText.setOnClickListener {
           iJobItemBaseListener.onJobFinished(job)
       }

        // Set visible on every bind, so every current job offers the en-route action.
        holder.enRouteText.visibility = View.VISIBLE

        //Show comment if notes available
        val list = ArrayList<Pair<String, String?>>()
        // TextUtils.isEmpty treats null and empty alike, so the driver comment is added only when
        // it has text.
        if (!TextUtils.isEmpty(job.comment)) {
            list.add(Pair("Driver Comment: ", job.comment));
        }

        // The dropoff comment comes from the last stop, the one shown as destination.
        if (job.stops.size > 1) {
            // These two pairs are added even when the stop comments are null or empty; the loop
            // below skips such pairs.
            list.add(Pair("Pickup Comment: ", job.stops[0].comment));
            list.add(Pair("Dropoff Comment: ", job.stops[job.stops.size - 1].comment));
        }
        // Only the style of this typeface is used: boldTypeface.style gives the bold style
        // constant for the heading span.
        val boldTypeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD)

        if(list.size > 0){
            val sb = SpannableStringBuilder("")
            list.forEach { pair ->
                if (!pair.second.isNullOrEmpty()) {
                    // Each kept pair becomes a bold heading line, then the plain comment and a
                    // blank line. For a lone driver comment "Gate 3" the text is the bold Driver
                    // Comment: heading, a newline, then Gate 3 once trimmed.
                    sb.append("${pair.first} \n", StyleSpan(boldTypeface.style), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sb.append("${pair.second} \n\n", StyleSpan(Typeface.NORMAL), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // This INVISIBLE state is overwritten with GONE in both branches below, so the label
            // never stays visible; the headings inside the text take its place.
            holder.commentLabel.visibility = View.INVISIBLE
            // trim drops the trailing spaces and blank lines, so the text does not end in empty
            // space.
            holder.commentText.text = sb.trim()
            // The list can be non-empty yet produce no text, when only the pickup and dropoff
            // pairs were added and both comments are empty; that case counts as having no notes.
            if (sb.trim().length > 0) {
                holder.commentLabel.visibility = View.GONE
                holder.commentText.visibility = View.VISIBLE
                holder.notesIcon.alpha = 1.0f
            }else{
                holder.commentLabel.visibility = View.GONE
                holder.commentText.visibility = View.GONE
                holder.notesIcon.alpha = 0.2f
            }
        }else{
            holder.commentLabel.visibility = View.GONE
            holder.commentText.visibility = View.GONE
            holder.notesIcon.alpha = 0.2f
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrentJobHolder {
        val inflater = LayoutInflater.from(parent.context)
        return CurrentJobHolder(inflater, parent, viewType)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Both view types use the same layout; viewType only sets the starting visibility of the
     * detail section.
     */
    inner class CurrentJobHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int):RecyclerView.ViewHolder(inflater.inflate(R.layout.item_current_job,parent,false)){
        val headerView: RelativeLayout
        val detailView: LinearLayout
        val confirmationText: TextView
        val pickupTimeText: TextView
        val statusText: TextView
        val pickupAddressText: TextView
        val destinationAddressText: TextView
        val passengersText: TextView
        val arrowDetailsIcon: ImageView
        val enRouteText: TextView
        val commentLabel: TextView
        val commentText: TextView
        val notesIcon: ImageView
        val meetGreetIcon: ImageView
        val planeIcon: ImageView
        val stopIcon: ImageView

        init {

            headerView = itemView.findViewById(R.id.ll_header_view)
            detailView = itemView.findViewById(R.id.ll_detail_view)
            confirmationText = itemView.findViewById(R.id.tv_confirmation_number)
            pickupTimeText = itemView.findViewById(R.id.tv_pickup_time)
            statusText = itemView.findViewById(R.id.tv_status)
            pickupAddressText = itemView.findViewById(R.id.tv_pickup_address)
            destinationAddressText = itemView.findViewById(R.id.tv_destination_address)
            passengersText = itemView.findViewById(R.id.tv_passengers_count)
            arrowDetailsIcon = itemView.findViewById(R.id.iv_arrow_details)
            enRouteText = itemView.findViewById(R.id.item_tv_enrout)
            commentLabel = itemView.findViewById(R.id.cjob_comment_label)
            commentText = itemView.findViewById(R.id.cjob_tv_comment)
            notesIcon = itemView.findViewById(R.id.cjob_icon_notes)
            meetGreetIcon = itemView.findViewById(R.id.cjob_icon_meetandgreet)
            planeIcon = itemView.findViewById(R.id.cjob_icon_plane)
            stopIcon = itemView.findViewById(R.id.cjob_icon_stop)

            // Applied at creation from the view type, and again on each bind before the header
            // toggle.
            if (viewType == 0) detailView.visibility = View.GONE
            else detailView.visibility = View.VISIBLE
        }
    }
}
