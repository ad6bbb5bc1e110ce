/*
 * On click, shows progress and reverse-geocodes the last location in AppLog state through the
 * fragment's mAPIService, passing the last message as well. The request runs on io, and
 * AddStopDialogHandler or LocationErrorHandler receives the outcome on the main thread.
 */
package app.driver.jobs

import android.view.View
import app.driver.jobs2.AppLog
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.models.JobModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LocationReportClickListener(@JvmField val job: JobModel, @JvmField val fragment: InProgressJobsFragment) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = fragment.activity as BaseActivity
        activity.showProgress()
        val api = fragment.mAPIService
        // Needs a last location; both reads use !!, after progress is already shown.
        api.reverseGeocode(
            AppLog.getState().lastMessage, AppLog.getState().lastLocation!!.latitude, AppLog.getState().lastLocation!!.longitude
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddStopDialogHandler(this, activity),
                LocationErrorHandler(this, activity))
    }

}
