/*
 * Countdown that enables the no-show button for a job once it expires. It holds the job and
 * fragment that the button's listener reads back through it.
 */
package app.driver.jobs;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.mivetix.transitdriver.models.JobModel;

public final class NoShowCountdownTimer extends CountDownTimer {
    public final JobModel job;
    public final InProgressJobsFragment fragment;

    /**
     * Ticks are ignored, and only the end of the countdown acts.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Makes the button fully opaque and only now attaches the no-show click handler, so the
        // no-show action is wired only after the countdown ends.
        TextView noShowButton = this.fragment.buttonNoShow;
        noShowButton.setAlpha(1.0F);
        noShowButton = this.fragment.buttonNoShow;
        noShowButton.setOnClickListener(new StatusBroadcastClickListener(this));

    }

    public NoShowCountdownTimer(JobModel job, long millisInFuture, long countDownInterval, InProgressJobsFragment fragment) {
        super(millisInFuture, countDownInterval);
        this.job = job;
        this.fragment = fragment;
    }
}
