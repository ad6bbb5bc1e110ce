/*
 * No-show button handler, attached when the countdown ends. It broadcasts an update-status request
 * carrying the no-show status and the job's confirmation number. It then sets the local job's
 * status to on-location and schedules a fragment refresh.
 */
package app.driver.jobs;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import app.driver.jobs2.IntentActions;
import app.driver.jobs2.JobStatusNames;

public final class StatusBroadcastClickListener implements View.OnClickListener {
    public final NoShowCountdownTimer timer;

    public StatusBroadcastClickListener(NoShowCountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void onClick(View view) {
        Intent statusIntent = new Intent(IntentActions.getUpdateJobStatusAction());
        statusIntent.putExtra("status", JobStatusNames.getNoShow());
        statusIntent.putExtra("confirm", this.timer.job.getConfirmation_number());
        FragmentActivity activity = this.timer.fragment.getActivity();
        activity.sendBroadcast(statusIntent);
        this.timer.job.setStatus(JobStatusNames.getOnLocation());
        this.timer.fragment.scheduleRefresh();

    }
}
