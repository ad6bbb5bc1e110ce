/*
 * Error handler for the charge fetch: hides the activity's progress indicator and shows a long
 * toast with the Throwable's message after a fixed prefix.
 */
package app.driver.jobs

import android.widget.Toast
import com.mivetix.transitdriver.activities.BaseActivity
import io.reactivex.functions.Consumer

class ChargeResultErrorConsumer<T>(private val fragment: InProgressJobsFragment) : Consumer<T>
{
    override fun accept(error: T)
    {
        (fragment.activity as BaseActivity).hideProgress()
        val message = "Can not get charges: " + (error as Throwable).message
        Toast.makeText(fragment.activity, message, Toast.LENGTH_LONG).show()
    }
}
