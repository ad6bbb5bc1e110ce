/*
 * Success handler for the close-stop request. It logs the result and, when the server reports
 * success, schedules a job list refresh; otherwise it hides the loading indicator and shows a
 * toast.
 */
package app.driver.jobs;

import android.util.Log;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.RequestResultModel;
import io.reactivex.functions.Consumer;

public final class CloseStopSuccessConsumer implements Consumer {
    public final BaseActivity activity;
    public final InProgressJobsFragment owner;

    @Override
    public void accept(Object o) {
        RequestResultModel result = (RequestResultModel) o;
        Log.d("Close stop", result.toString());
        // The success flag comes from the server's reply body; a reply with success false still
        // arrives here and not in CloseStopErrorConsumer.
        if (result.getSuccess()) {
            // The loading indicator is not hidden on this path.
            this.owner.scheduleRefresh();
        } else {
            this.activity.hideLoading();
            android.support.v4.app.FragmentActivity hostActivity = this.owner.getActivity();
            // Without an attached activity the failure message is skipped, though loading was
            // already hidden.
            if (hostActivity == null) {
                return;
            }

            Toast.makeText(hostActivity, "Error! Can bailout", Toast.LENGTH_LONG).show();
        }

    }

    public CloseStopSuccessConsumer(InProgressJobsFragment owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
