package app.driver.jobs

import android.view.View
import app.driver.jobs2.AppLog
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.models.JobModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SyncLocationClickListener (
    @JvmField val job: JobModel,
    @JvmField val fragment: InProgressJobsFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = fragment.activity as BaseActivity
        val location = AppLog.getState().lastLocation ?: return
        activity.showProgress()
        val api = fragment.mAPIService
        // Reverse-geocodes the last known location held in AppLog state. If that location is null,
        // no progress is shown and no request is sent. The handlers run on the main thread.
        api.reverseGeocode(
            AppLog.getState().lastMessage,
            location.latitude,
            location.longitude
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddStopDialogShower(this, activity),
                LocationFailureHandler(this, activity))
    }
}
