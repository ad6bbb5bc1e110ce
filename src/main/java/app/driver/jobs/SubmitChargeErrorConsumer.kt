/*
 * Error handler for the charge submit: hides the progress indicator and shows a long toast with
 * the Throwable's message after a fixed prefix.
 */
package app.driver.jobs

import android.widget.Toast
import com.mivetix.transitdriver.activities.BaseActivity
import com.mivetix.transitdriver.models.GetChargeResultModel
import io.reactivex.functions.Consumer

class SubmitChargeErrorConsumer<T>(val parent: ChargeResultConsumer<*>, model: GetChargeResultModel) : Consumer<T>
{

    override fun accept(error: T)
    {
        (parent.fragment.activity as BaseActivity).hideProgress()
        // A value that is not a Throwable makes this cast throw, and a null message is appended as
        // the text "null".
        val message = "Can not submit charges: " + (error as Throwable).message
        Toast.makeText(parent.fragment.activity, message, Toast.LENGTH_LONG).show()
    }
}
