/*
 * Handles the charge submit response. It hides progress first. On success it shows a toast, then
 * starts the signature activity when the fetched charges' config requires a closeout signature, or
 * otherwise posts RefreshRunnable after one second. On failure only a toast is shown.
 */
package app.driver.jobs

import android.os.Handler
import android.widget.Toast
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.models.GetChargeResultModel
import com.mivetix.transitdriver.models.SubmitChargeResponseModel
import io.reactivex.functions.Consumer

class SubmitChargeConsumer<T>(val parent: ChargeResultConsumer<*>, val chargeResult: GetChargeResultModel) : Consumer<T>
{
    override fun accept(resultObject: T)
    {
        val result = resultObject as SubmitChargeResponseModel
        (parent.fragment.activity as BaseActivity).hideProgress()

        if (result.success)
        {
            Toast.makeText(parent.fragment.activity, "Charges submitted!", Toast.LENGTH_LONG).show()
            if (chargeResult.config.requireCloseoutSignature)
                parent.fragment.startSignatureActivity()
            else
                Handler().postDelayed(RefreshRunnable(this, result), 1000)
        }
        else
            Toast.makeText(parent.fragment.activity, "Can not submit charges!", Toast.LENGTH_LONG).show()
    }
}
