package app.driver.jobs;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import d.a.d.b_2;
import e.e.b.h_2;

public final class CloseStopErrorConsumer<T> implements b_2 {
    public final BaseActivity activity;
    public final InProgressJobsFragment owner;

    /**
     * The error path always hides loading before showing the toast. A throwable with no message
     * makes the toast read "Can't close stop: null".
     */
    @Override
    public void accept(Object o) {
        Throwable error = (Throwable) o;
        this.activity.hideLoading();
        a.b.h.a.l_2 hostActivity = this.owner.e();
        if (hostActivity == null) {
            h_2.a();
            throw null;
        }

        Toast.makeText(hostActivity, "Can't close stop: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }

    public CloseStopErrorConsumer(InProgressJobsFragment owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
