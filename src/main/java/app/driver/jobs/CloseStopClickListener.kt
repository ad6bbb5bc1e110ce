/*
 * On click, builds a CloseStopModel from the driver ID in the user config, the fragment's current
 * stop ID, an end-of-wait timestamp and the device ID. It then sends the model through the
 * fragment's mAPIService.closeStop with the last message and the job's confirmation number.
 * Progress is shown first. The call runs on the io scheduler, and its result or error reaches
 * StopUpdateResultHandler or StopUpdateErrorHandler on the main thread.
 */
package app.driver.jobs

import android.util.Log
import android.view.View
import app.driver.jobs2.AppLog
import app.driver.jobs2.DeviceUtils
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.models.CloseStopModel
import com.mivetix.transitdriver.models.JobModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CloseStopClickListener(@JvmField val job: JobModel, @JvmField val fragment: InProgressJobsFragment) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = fragment.activity as BaseActivity
        activity.showProgress()
        val stopserver = CloseStopModel()
        // Requires userConfig in state, because !! throws if it is null.
        stopserver.setDriverID(AppLog.getState().userConfig!!.data.driverID.toString())
        // With no current stop, an empty string is sent as the stop ID.
        stopserver.setStopID(fragment.currentStop?.getID() ?: "")
        stopserver.setWaitTimeEnd(DeviceUtils.currentTimestamp())

        stopserver.setDeviceID(DeviceUtils.getDeviceId(fragment.activity!!))
        Log.d("Close stop", stopserver.toString())
        val api = fragment.mAPIService
        api.closeStop(AppLog.getState().lastMessage, job.confirmation_number, stopserver)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StopUpdateResultHandler(this, activity),
                StopUpdateErrorHandler(this, activity))
    }

}
