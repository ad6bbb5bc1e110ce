/*
 * On click, shows progress and calls the fragment's mAPIService.deleteStop with the last message,
 * the job's confirmation number and the current stop's ID. The request runs on the io scheduler
 * and its outcome reaches DropStopResultHandler or DropStopErrorHandler on the main thread.
 */
package app.driver.jobs

import android.view.View
import app.driver.jobs2.AppLog
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.models.JobModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ConfirmJobClickListener(@JvmField val job: JobModel, @JvmField val fragment: InProgressJobsFragment) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = fragment.activity as BaseActivity
        activity.showProgress()
        val api = fragment.mAPIService
        // Requires a current stop: !! throws when currentStop is null.
        api.deleteStop(AppLog.getState().lastMessage, job.confirmation_number, fragment.currentStop!!.getID())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DropStopResultHandler(this, activity),
                DropStopErrorHandler(this, activity))
    }
}
