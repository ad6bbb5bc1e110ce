/*
 * Error handler for the close-stop request: it hides the loading indicator and shows the error
 * message in a long toast.
 */
package app.driver.jobs;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import io.reactivex.functions.Consumer;

public final class CloseStopErrorConsumer implements Consumer {
    public final BaseActivity activity;
    public final InProgressJobsFragment owner;

    @Override
    public void accept(Object o) {
        Throwable error = (Throwable) o;
        // Loading is hidden before the attachment check, so the indicator goes away even if no
        // toast can be shown.
        this.activity.hideLoading();
        android.support.v4.app.FragmentActivity hostActivity = this.owner.getActivity();
        // A detached fragment has no activity to show a toast on, so the error is dropped.
        if (hostActivity == null) {
            return;
        }

        Toast.makeText(hostActivity, "Can't close stop: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }

    public CloseStopErrorConsumer(InProgressJobsFragment owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
