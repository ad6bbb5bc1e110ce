/*
 * Binds finished jobs from a fixed list into rows that show confirmation, pickup time, passengers,
 * status and addresses, with feature icons lit or dimmed. The holder looks up its views once at
 * inflation, and onBindViewHolder fills them for each position. Every conditional sets both
 * outcomes, so a recycled row carries nothing over from its last job. A tap on the arrow icon goes
 * to the JobListener's onJobStarted with the row's job.
 */
package app.charge

import android.content.Context
import android.support.v7.widget.RecyclerView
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
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.models.JobModel

class CompletedJobAdapter(private val data: ArrayList<JobModel>, mContext: Context, val iJobItemBaseListener: JobListener) : RecyclerView.Adapter<CompletedJobAdapter.CompletedJobHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): CompletedJobHolder {
        val inflater = LayoutInflater.from(parent.context)
        return CompletedJobHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every job must have at least one stop, because the pickup address is read from stops[0]
     * without a check.
     */
    override fun onBindViewHolder(holder: CompletedJobHolder, position: Int) {
        val job = data[position]
        // The listener is replaced on each bind, so a click always reports the job now shown and
        // not the one a recycled row held before.
        holder.arrowDetailsIcon.setOnClickListener {
            iJobItemBaseListener.onJobStarted(job)
        }
        holder.confirmationText.text = job.confirmation_to_show
        holder.pickupTimeText.text = DeviceUtils.toReadableDate(job.pickup_time)
        holder.passengersText.text = job.passengers
        holder.pickupAddressText.text = job.stops[0].address.address
        holder.statusText.text = job.status

        // Feature icons use alpha 1.0 when the feature is present and 0.2 when it is absent
        // instead of being hidden, so the icon row keeps its layout.
        if (job.meetGreet) holder.meetGreetIcon.alpha = 1.0f else holder.meetGreetIcon.alpha = 0.2f
        // Three or more stops means at least one stop lies between pickup and dropoff; with two
        // stops the icon stays dimmed.
        if (job.stops.size >= 3) holder.stopIcon.alpha = 1.0f else holder.stopIcon.alpha = 0.2f
        if (job.airline.airline != null) holder.airplaneIcon.alpha = 1.0f else holder.airplaneIcon.alpha = 0.2f

        // Set last stop address if there is more than one stop
        if (job.stops != null && job.stops.size > 1) {
            holder.destinationAddressText.findViewById<TextView>(ResourceIds.tv_destination_address).text =
                    job.stops[(job.stops.size - 1)].address.address
        } else {
            // With a single stop there is no separate dropoff, so the destination shows the
            // literal TBD.
            holder.destinationAddressText.text = "TBD"
        }

        // Show comment field if notes available
        if(job.comment != "" && job.comment != null){
            holder.commentLabel.visibility = View.VISIBLE
            holder.commentText.text = job.comment
            holder.commentText.visibility = View.VISIBLE
            holder.notesIcon.alpha = 1.0f
        } else {
            holder.commentLabel.visibility = View.GONE
            holder.commentText.visibility = View.GONE
            holder.notesIcon.alpha = 0.2f
        }
    }

    /**
     * Views are found once for each inflation of item_completed_job and reused on every bind.
     */
    inner class CompletedJobHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_completed_job,parent,false)) {
        val headerLayout: RelativeLayout
        val detailLayout: LinearLayout
        val confirmationText: TextView
        val pickupTimeText: TextView
        val statusText: TextView
        val pickupAddressText: TextView
        val destinationAddressText: TextView
        val passengersText: TextView
        val arrowDetailsIcon: ImageView
        val notesIcon: ImageView
        val meetGreetIcon: ImageView
        val airplaneIcon:  ImageView
        val stopIcon:ImageView
        val commentLabel: TextView
        val commentText: TextView

        init {
            headerLayout = itemView.findViewById(R.id.ll_header_view)
            detailLayout = itemView.findViewById(R.id.ll_detail_view)
            confirmationText = itemView.findViewById(R.id.tv_confirmation_number)
            pickupTimeText = itemView.findViewById(R.id.tv_pickup_time)
            statusText = itemView.findViewById(R.id.tv_status)
            pickupAddressText = itemView.findViewById(R.id.tv_pickup_address)
            destinationAddressText = itemView.findViewById(R.id.tv_destination_address)
            passengersText = itemView.findViewById(R.id.tv_passengers_count)
            arrowDetailsIcon = itemView.findViewById(R.id.iv_arrow_details)
            notesIcon = itemView.findViewById(R.id.cpjob_icon_notes)
            meetGreetIcon = itemView.findViewById(R.id.cpjob_icon_meetandgreet)
            airplaneIcon = itemView.findViewById(R.id.cpjob_icon_airplane)
            stopIcon = itemView.findViewById(R.id.cpjob_icon_stop_sign)
            commentLabel = itemView.findViewById(R.id.cpjob_comment_label)
            commentText = itemView.findViewById(R.id.cpjob_tv_comment)

        }
    }
}
