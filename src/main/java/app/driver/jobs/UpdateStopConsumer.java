/*
 * Success handler for the stop-update request. On success it schedules a refresh and reports the
 * update, with the job's confirmation number, to the InsuranceStatus singleton. On failure it
 * hides loading and shows a toast.
 */
package app.driver.jobs;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.driver.switches.InsuranceStatus;
import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.JobModel;
import com.mivetix.transitdriver.models.RequestResultModel;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateStopConsumer implements Consumer {
    public final BaseActivity activity;
    public final JobModel job;
    public final InProgressJobsFragment owner;

    @Override
    public void accept(Object o) {
        RequestResultModel result = (RequestResultModel) o;
        Log.d("Close stop", result.toString());
        // Success is the flag in the reply body; network errors do not reach this consumer.
        if (result.getSuccess()) {
            // The refresh is scheduled before the context check, so it happens even if the
            // fragment is detached.
            this.owner.scheduleRefresh();
            InsuranceStatus.Companion companion = InsuranceStatus.Companion;
            Context context = this.owner.getContext();
            // Detached fragment: the status update is skipped quietly.
            if (context == null) {
                return;
            }

            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            // The status instance is obtained from the singleton accessor with the current
            // context.
            InsuranceStatus status = companion.getInstance(context);
            // The context is read a second time. Since it was non-null just above on the same
            // call, the throwNpe branch runs only if the fragment detaches in between.
            Context statusContext = this.owner.getContext();
            if (statusContext == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Intrinsics.checkExpressionValueIsNotNull(statusContext, "context!!");
            // The job's confirmation number identifies which reservation's stop changed.
            status.onStopUpdated(statusContext, this.job.getConfirmation_number());
        } else {
            // Loading is hidden only on failure; on success it is left to whatever the refresh
            // does.
            this.activity.hideLoading();
            android.support.v4.app.FragmentActivity hostActivity = this.owner.getActivity();
            if (hostActivity == null) {
                return;
            }

            // Shown only while the fragment is still attached to an activity.
            Toast.makeText(hostActivity, "Error! Can update stop status", Toast.LENGTH_LONG).show();
        }

    }

    public UpdateStopConsumer(InProgressJobsFragment owner, JobModel job, BaseActivity activity) {
        this.owner = owner;
        this.job = job;
        this.activity = activity;
    }
}
