/*
 * Shows the driver's current jobs: a pull-to-refresh container, an AssignedJobsFragment child, and
 * an expandable in-progress list. Reload requests are pushed into reloadSubject, debounced, and
 * handled by JobListUpdater on the main thread. onViewCreated must run before any reload is
 * emitted, because it assigns the lateinit views and makes the subscription. The subscription
 * lives only as long as the view, since onDestroyView clears it.
 */
package app.driver.jobs

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.activities.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * A simple [Fragment] subclass.
 */
class CurrentJobFragment : Fragment()
{
    lateinit var pullToRefressContainer: SwipeRefreshLayout

    lateinit var lnEmptyJob: LinearLayout
    var assignedJobs: AssignedJobsFragment? = null
    lateinit var lnInprogressJobExpander: LinearLayout
    lateinit var imgInprogressJobExpander: ImageView

    var expanded = true
    /**
     * Reset and counted by JobListUpdater: the number of active jobs it added on the last rebuild.
     */
    var jobCount: Int = 0
    /**
     * Created on first use and cleared in onDestroyView.
     */
    val compositeDisposable by lazy { CompositeDisposable() }
    /**
     * Reload triggers whose values are ignored. PublishSubject does not replay, so emissions made
     * before onViewCreated subscribes are lost.
     */
    val reloadSubject by lazy { PublishSubject.create<Boolean>() }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // clear() disposes the reload subscription but keeps the container usable, so the next
        // onViewCreated can add a fresh one. dispose() would make later additions be disposed at
        // once.
        compositeDisposable.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_current_job, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        pullToRefressContainer = view.findViewById(R.id.view_joblist)
        lnEmptyJob = view.findViewById(R.id.cj_lnv_nojobs)
        pullToRefressContainer.setOnRefreshListener(JobRefreshListener(this))

        // A restored child fragment is reused; otherwise a new one is added. JobListUpdater
        // reaches it through this field.
        assignedJobs = childFragmentManager.findFragmentById(R.id.fragment_assigned_job) as? AssignedJobsFragment
        if (assignedJobs == null)
        {
            assignedJobs = AssignedJobsFragment()
            childFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_assigned_job, assignedJobs!!)
                    .commit()
        }

        lnInprogressJobExpander = view.findViewById(R.id.cj_Inprogress_ExpanderView)
        imgInprogressJobExpander = view.findViewById(R.id.cj_Inprogress_ExpanderImg)
        val tvInProgress: TextView = view.findViewById(R.id.tv_inprogressjobs)

        lnInprogressJobExpander.setOnClickListener(InProgressToggleListener(this))

        // Emissions less than 1000 ms apart collapse into one call after the last of them.
        // debounce emits on a computation thread, so observeOn moves JobListUpdater's view work to
        // the main thread.
        compositeDisposable.add(reloadSubject
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(JobListUpdater(this), Consumer(Throwable::printStackTrace)))

    }

    fun scheduleReload()
    {
        (activity as BaseActivity).showProgress()
        // Progress shows at once, and JobRefreshRunnable runs 500 ms later on the looper of the
        // calling thread, which must have one.
        Handler().postDelayed(JobRefreshRunnable(this), 500)
    }

    /**
     * Returns null when the fragment has no view, before onCreateView or after onDestroyView. Each
     * call searches the view tree again.
     */
    fun findViewByIdCached(id: Int): View? = view?.findViewById(id)

}
