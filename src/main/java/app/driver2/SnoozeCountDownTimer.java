/*
 * Countdown timer bound to MainActivity that does nothing on each tick and resets the snooze
 * button text to "Snooze" when the countdown ends. The constructor passes the total duration and
 * the tick interval, both in milliseconds, straight to CountDownTimer.
 */
package app.driver2;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.mivetix.transitdriver.activities.MainActivity;

import app.driver.ResourceIds;

public final class SnoozeCountDownTimer extends CountDownTimer {
    public final MainActivity activity;

    @Override
    public final void onTick(long j) {
    }

    @Override
    public final void onFinish() {
        TextView textView = (TextView) this.activity.findViewById(ResourceIds.snoozeButtonTV);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "snoozeButtonTV");
        textView.setText("Snooze");
    }

    public SnoozeCountDownTimer(MainActivity mainActivity, long j, long j2) {
        super(j, j2);
        this.activity = mainActivity;
    }
}
