/*
 * On click, builds a StartStopModel from the driver ID, the current stop ID, a start-of-wait
 * timestamp and the device ID. It logs the model and sends it with the last message and the job's
 * confirmation number through the fragment's mAPIService.startStop. The call runs on io, and
 * StopClosedLogger or StopCloseErrorHandler receives the outcome on the main thread.
 */
package app.driver.jobs

import android.util.Log
import android.view.View
import app.driver.jobs2.AppLog
import app.driver.jobs2.DeviceUtils
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.models.JobModel
import com.mivetix.transitdriver.models.StartStopModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StartStopClickListener(@JvmField val job: JobModel, @JvmField val fragment: InProgressJobsFragment) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = fragment.activity as BaseActivity
        activity.showProgress()
        val stopserver = StartStopModel()
        // userConfig must be present, or !! throws.
        stopserver.setDriverID(AppLog.getState().userConfig!!.data.driverID.toString())
        stopserver.setStopID(fragment.currentStop?.getID() ?: "")
        // Records the wait start, where closing a stop records the wait end.
        stopserver.setWaitTimeStart(DeviceUtils.currentTimestamp())

        stopserver.setDeviceID(DeviceUtils.getDeviceId(fragment.activity!!))
        var result = stopserver.toString()
        // Logged under the "Make stop" tag before the request is sent.
        Log.d("Make stop", result)
        val api = fragment.mAPIService
        api.startStop(AppLog.getState().lastMessage, job.confirmation_number, stopserver)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StopClosedLogger(this), StopCloseErrorHandler(this, activity))

    }

}
