/*
 * Shows the completed jobs held in AppLog state, or a message when there are none. onCreateView
 * shows progress, broadcasts the completed-job refresh action, binds the views, and gives
 * pull-to-refresh a RefreshBroadcastListener. It then calls showJobsOrEmptyMessage, which copies
 * the state list and builds a new adapter on every call. onJobStarted opens DetailJobActivity for
 * a job; onJobFinished has no effect here.
 */
package app.driver.jobs

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.api.JobListener
import app.charge.CompletedJobAdapter
import app.driver.jobs2.AppLog
import app.driver.jobs2.IntentActions
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.activities.DetailJobActivity
import com.mivetix.transitdriver.models.JobModel

class CompletedJobsFragment : Fragment(), JobListener {
    private lateinit var mCurrentJobsRecyclerView: RecyclerView
    private lateinit var ViewCompletedjoblist: RelativeLayout
    private lateinit var mTvEmptyJobMessgae: TextView

    /**
     * Public lateinit, set in onCreateView.
     */
    lateinit var mPullToRefressContainer: SwipeRefreshLayout
    private lateinit var mAdapter: CompletedJobAdapter
    private val completedJobs: ArrayList<JobModel> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_completed_jobs, container, false)
        val activity = activity as BaseActivity
        activity.showProgress()
        // The broadcast goes out before the list is read, so the list shown below is whatever
        // state holds at that moment.
        context!!.sendBroadcast(Intent(IntentActions.getCompletedJobListRefreshAction()))
        // Inside run, this is the inflated view, so the listener needs this@CompletedJobsFragment
        // to get the fragment.
        view?.run {
            mCurrentJobsRecyclerView = this.findViewById(R.id.rv_completed_jobs)
            mTvEmptyJobMessgae = this.findViewById(R.id.tv_msg)
            mPullToRefressContainer = this.findViewById(R.id.completeJob_pullToRefresh_container)
            ViewCompletedjoblist = this.findViewById(R.id.view_completedjoblist)
            mPullToRefressContainer.setOnRefreshListener(RefreshBroadcastListener(this@CompletedJobsFragment))
        }
        showJobsOrEmptyMessage()
        return view
    }

    override fun onJobStarted(job: JobModel) {
        val intent = Intent(context, DetailJobActivity::class.java)
        intent.putExtra("data", job)
        startActivity(intent)
    }

    /**
     * Left empty: finishing a job has no action in the completed list.
     */
    override fun onJobFinished(job: JobModel) {
    }


    /**
     * Rebuilds the adapter and layout manager on each call instead of notifying an existing
     * adapter.
     */
    fun showJobsOrEmptyMessage() {
        loadCompletedJobs()
        if (completedJobs.size == 0) {
            mTvEmptyJobMessgae.visibility = View.VISIBLE
            ViewCompletedjoblist.visibility = View.GONE
        } else {
            mTvEmptyJobMessgae.visibility = View.GONE
            ViewCompletedjoblist.visibility = View.VISIBLE
        }
        // When detached (context null) the visibility still changes but the adapter is not
        // replaced.
        context?.let {
            mAdapter = CompletedJobAdapter(completedJobs, it, this)
            mCurrentJobsRecyclerView.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            mCurrentJobsRecyclerView.adapter = mAdapter
        }
    }

    /**
     * Copies the items so later changes to the state list don't reach the adapter until the next
     * load; a null state list leaves it empty.
     */
    internal fun loadCompletedJobs() {
        completedJobs.clear()
        AppLog.getState().completedJobs?.forEach {
            completedJobs.add(it)
        }
    }

}
