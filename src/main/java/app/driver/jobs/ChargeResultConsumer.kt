/*
 * Handles the fetched charges for a stop. On success, each returned charge item is copied into a
 * submit request and posted, and the response goes to SubmitChargeConsumer or
 * SubmitChargeErrorConsumer, which both receive this consumer and the fetched result. On failure,
 * the progress indicator is hidden and a toast is shown. While the submit runs, the progress
 * indicator stays up until one of those consumers hides it.
 */
package app.driver.jobs

import android.widget.Toast
import app.driver.jobs2.AppLog
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.models.GetChargeResultModel
import com.mivetix.transitdriver.models.SubmitChargeItem
import com.mivetix.transitdriver.models.SubmitChargeModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ChargeResultConsumer<T>(val fragment: InProgressJobsFragment) : Consumer<T>
{
    override fun accept(chargeResultObject: T)
    {
        // The type parameter is unchecked, so a value that is not a GetChargeResultModel throws
        // ClassCastException here.
        val result = chargeResultObject as GetChargeResultModel
        if (result.success)
        {
            val items = ArrayList<SubmitChargeItem>()

            for (item in result.data)
                items.add(SubmitChargeItem(item.id, item.value, item.displayName))
            val charge = SubmitChargeModel(AppLog.getState().userConfig!!.data.driverID.toString(), items, "")
            // With no current stop, an empty confirmation number is sent. The request runs on the
            // io scheduler and its result is delivered on the main thread.
            fragment.mAPIService.submitCharge(AppLog.getState().lastMessage, fragment.currentStop?.confirmationNumber ?: "", charge)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SubmitChargeConsumer(this, result), SubmitChargeErrorConsumer(this, result))
        }
        else
        {
            (fragment.activity as BaseActivity).hideProgress()
            Toast.makeText(fragment.activity, "Can not get charges!", Toast.LENGTH_LONG).show()
        }
    }
}
