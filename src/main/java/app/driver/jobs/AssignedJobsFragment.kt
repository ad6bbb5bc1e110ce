/*
 * Lists the jobs in the shared state from AppLog.getState() whose status equals
 * JobStatusNames.getCarAssign(), inside a section that is hidden when none match. onViewCreated
 * binds the views, hands the expander row a ToggleVisibilityListener, installs a CurrentJobAdapter
 * and fills it through updateAssignedJobs, which can be called again later to rebuild from state.
 * As a JobListener, onJobStarted opens DetailJobActivity for a job. onJobFinished stores the
 * confirmation number, broadcasts an "EnRoute" status update, shows progress, and starts tracking
 * when a last location is known.
 */
package app.driver.jobs

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.JobListener
import app.charge.CurrentJobAdapter
import app.driver.jobs2.AppLog
import app.driver.jobs2.IntentActions
import app.driver.jobs2.JobStatusNames
import app.driver.switches.InsuranceStatus
import app.driver.switches.TrackingJobManager
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.activities.DetailJobActivity
import com.mivetix.transitdriver.models.JobModel

class AssignedJobsFragment : Fragment(), JobListener {

    /**
     * Public lateinit and assigned in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rvCurrentJobs: RecyclerView
    lateinit var imgAssignedJobExpander: ImageView
    private lateinit var lnAssignedJobExpander: LinearLayout
    private lateinit var lnAssignedJob: LinearLayout
    /**
     * Null until onViewCreated; updateAssignedJobs reaches it only through safe calls.
     */
    private var adapter: CurrentJobAdapter? = null
    /**
     * One list instance for the fragment's life: cleared and refilled on each update and handed to
     * the adapter each time.
     */
    private val assignedJobs: ArrayList<JobModel> = arrayListOf()

    var expanded = true

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_assigned_job, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvCurrentJobs = view.findViewById(R.id.rv_current_jobs)
        imgAssignedJobExpander = view.findViewById(R.id.cj_AssignedJobs_ExpanderImg)
        lnAssignedJobExpander = view.findViewById(R.id.cj_AssignedJobs_ExpanderView)
        val tvAssignedJobCount: TextView = view.findViewById(R.id.tv_assignedjobs)
        lnAssignedJob = view.findViewById(R.id.cj_ln_assigned_jobs)

        lnAssignedJobExpander.setOnClickListener(ToggleVisibilityListener(this))

        adapter = CurrentJobAdapter(this)
        // The item count changes with each update, so the size is not declared fixed; nested
        // scrolling is off so the list scrolls with its parent.
        rvCurrentJobs.setHasFixedSize(false)
        rvCurrentJobs.isNestedScrollingEnabled = false
        rvCurrentJobs.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvCurrentJobs.adapter = adapter
        // Fills the list once the adapter is attached, so the first state is shown without waiting
        // for an outside call.
        updateAssignedJobs()
    }

    override fun onJobStarted(job: JobModel) {
        val intent = Intent(context, DetailJobActivity::class.java)
        // The job goes under the "data" key for DetailJobActivity to read.
        intent.putExtra("data", job)
        startActivity(intent)
    }

    override fun onJobFinished(job: JobModel) {
        // Needs the fragment attached: context!! throws when it is detached.
        val insurance = InsuranceStatus.getInstance(context!!)
        insurance.setConfirmation(context!!, job.confirmation_number)

        val intent = Intent(IntentActions.getUpdateJobStatusAction())
        intent.putExtra("status", "EnRoute")
        intent.putExtra("confirm", job.confirmation_number)
        activity!!.sendBroadcast(intent)
        // The host must be a BaseActivity, or the cast throws ClassCastException.
        val activity = activity as BaseActivity
        activity.showProgress()
        val location = AppLog.getState().lastLocation
        // Without a known last location the broadcast and progress still happen, but tracking is
        // not started.
        if (location != null) {
            TrackingJobManager.getInstance().startTracking(job.confirmation_number, location)
        }
    }

    internal fun updateAssignedJobs() {
        assignedJobs.clear()
        AppLog.getState().jobs?.let {
            for (job in it) {
                if (job.status == JobStatusNames.getCarAssign()) {
                    assignedJobs.add(job)
                }
            }
        }
        // The first two checks imply the third, so only an empty filtered list decides. Example:
        // three jobs in state, none car-assigned, gives size 0 and the section is GONE.
        if (AppLog.getState().jobs == null || (AppLog.getState().jobs?.size ?: 0) == 0 || assignedJobs.size == 0) {
            lnAssignedJob.visibility = View.GONE
        } else {
            lnAssignedJob.visibility = View.VISIBLE
        }
        // Reassigns the same list and then does a full refresh rather than item-level change
        // events.
        adapter?.data = assignedJobs
        adapter?.notifyDataSetChanged()
    }

}
