/*
 * Rebuilds a CurrentJobFragment's in-progress job list on each reload signal. It hides progress,
 * refreshes the assigned-jobs child, and removes the in-progress child fragments and views from
 * the last rebuild. It then adds one InProgressJobsFragment per job passing ActiveStatusPredicate,
 * in ConfirmationNumberComparator order, and starts tracking each job when a last location is
 * known. The empty-state view and expander visibility follow the result, and tracking is cleared
 * when no job is added.
 */
package app.driver.jobs

import android.view.View
import android.widget.LinearLayout
import app.driver.ResourceIds
import app.driver.jobs2.AppLog
import app.driver.switches.TrackingJobManager
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.models.JobModel
import io.reactivex.functions.Consumer

/**
 * Reload handler. The emitted value is ignored, and the list is always rebuilt from
 * AppLog.getState().jobs.
 */
class JobListUpdater<T>(val fragment: CurrentJobFragment) : Consumer<T>
{
    override fun accept(list: T)
    {
        (fragment.activity as BaseActivity).hideProgress()
        fragment.assignedJobs?.updateAssignedJobs()


        val ll = fragment.view?.findViewById<LinearLayout>(ResourceIds.layout_inprogress_jobs)
        val fm = fragment.childFragmentManager
        // Commits are asynchronous, so pending ones are run first to make fm.fragments include
        // fragments added by the previous rebuild.
        fm.executePendingTransactions()
        val oldFragments = fm.fragments.filter { it.id == R.id.layout_inprogress_jobs }
        if (oldFragments.isNotEmpty())
        {
            val tx = fm.beginTransaction()
            oldFragments.forEach { tx.remove(it) }
            tx.commit()
        }
        ll?.removeAllViews()

        fragment.jobCount = 0

        // A null job list and an empty one are handled alike.
        if (AppLog.getState().jobs == null || (AppLog.getState().jobs?.size ?: 0) == 0)
        {
            TrackingJobManager.getInstance().clearAll()

            fragment.lnEmptyJob.visibility = View.VISIBLE
            fragment.lnInprogressJobExpander.visibility = View.GONE
        }
        else
        {
            // Example: three jobs, two of them active, add two fragments in comparator order and
            // leave jobCount at 2.
            for (job in (AppLog.getState().jobs ?: emptyList()).filter(ActiveStatusPredicate.INSTANCE as (JobModel) -> Boolean).sortedWith(ConfirmationNumberComparator()))
            {
                val inprogressFragment: InProgressJobsFragment = InProgressJobsFragment.create(job)

                fragment.childFragmentManager
                        .beginTransaction()
                        .add(R.id.layout_inprogress_jobs, inprogressFragment)
                        .commit()

                val location = AppLog.getState().lastLocation
                if (location != null) TrackingJobManager.getInstance().startTracking(job.confirmation_number, location)

                fragment.jobCount++
            }

            // Jobs exist but none is active. The expander hides, and the empty-state view is also
            // hidden below, so neither shows.
            if (fragment.jobCount == 0)
            {
                fragment.lnInprogressJobExpander.visibility = View.GONE
                TrackingJobManager.getInstance().clearAll()
            }
            else
                fragment.lnInprogressJobExpander.visibility = View.VISIBLE

            fragment.lnEmptyJob.visibility = View.GONE
        }
    }
}
