package app.driver.jobs;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.driver.switches.InsuranceStatus;
import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.JobModel;
import com.mivetix.transitdriver.models.RequestResultModel;
import d.a.d.b_2;
import e.e.b.h_2;

public final class UpdateStopConsumer<T> implements b_2 {
    public final BaseActivity activity;
    public final JobModel job;
    public final InProgressJobsFragment owner;

    /**
     * Uses the same success/failure split as closing a stop, but on success it also passes the
     * job's confirmation number to InsuranceStatus.
     */
    @Override
    public void accept(Object o) {
        RequestResultModel result = (RequestResultModel) o;
        Log.d("Close stop", result.toString());
        if (result.getSuccess()) {
            // The refresh is scheduled before the insurance update, so it is still requested if
            // that update throws.
            this.owner.scheduleRefresh();
            InsuranceStatus.Companion companion = InsuranceStatus.Companion;
            // The context is read twice, once to get the instance and once for the call, and both
            // reads must be non-null.
            Context context = this.owner.l();
            if (context == null) {
                h_2.a();
                throw null;
            }

            h_2.a(context, "context!!");
            InsuranceStatus status = companion.getInstance(context);
            Context statusContext = this.owner.l();
            if (statusContext == null) {
                h_2.a();
                throw null;
            }

            h_2.a(statusContext, "context!!");
            status.onStopUpdated(statusContext, this.job.getConfirmation_number());
        } else {
            this.activity.hideLoading();
            a.b.h.a.l_2 hostActivity = this.owner.e();
            if (hostActivity == null) {
                h_2.a();
                throw null;
            }

            Toast.makeText(hostActivity, "Error! Can update stop status", Toast.LENGTH_LONG).show();
        }

    }

    public UpdateStopConsumer(InProgressJobsFragment owner, JobModel job, BaseActivity activity) {
        this.owner = owner;
        this.job = job;
        this.activity = activity;
    }
}
