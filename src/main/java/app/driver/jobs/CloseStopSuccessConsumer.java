package app.driver.jobs;

import android.util.Log;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.RequestResultModel;
import d.a.d.b_2;
import e.e.b.h_2;

public final class CloseStopSuccessConsumer<T> implements b_2 {
    public final BaseActivity activity;
    public final InProgressJobsFragment owner;

    /**
     * On success the loading indicator is left as is and a job refresh is scheduled. On failure
     * loading is hidden and a long toast appears on the host activity.
     */
    @Override
    public void accept(Object o) {
        RequestResultModel result = (RequestResultModel) o;
        Log.d("Close stop", result.toString());
        if (result.getSuccess()) {
            this.owner.scheduleRefresh();
        } else {
            this.activity.hideLoading();
            a.b.h.a.l_2 hostActivity = this.owner.e();
            if (hostActivity == null) {
                h_2.a();
                throw null;
            }

            Toast.makeText(hostActivity, "Error! Can bailout", Toast.LENGTH_LONG).show();
        }

    }

    public CloseStopSuccessConsumer(InProgressJobsFragment owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
