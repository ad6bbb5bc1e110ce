/*
 * Counts a job offer down, shrinking a pie chart and rewriting the timer title in the holder's
 * dialog, then closes the offer through the holder's dismissDialog when time runs out.
 */
package app.driver.jobs2;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.widget.TextView;

import app.driver.ResourceIds;
import com.mivetix.transitdriver.views.PieChartViewWrapper;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class JobOfferTimer extends CountDownTimer {
    public int remainingSeconds = 30;
    // Share of the pie chart lost per elapsed millisecond
    public float decayPerMillis = 3.33333e-05F;
    public float progress = 1.0f;
    public int elapsedMillis;
    public JobOfferTimer(@NotNull final JobOfferDialogHolder di, final long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        dialogHolder = di;
    }

    public void onFinish() {
        this.dialogHolder.dismissDialog();
    }

    public void onTick(long millisUntilFinished) {
        try {
            // Each tick adds a fixed 100 ms whatever interval was passed in, so the chart and
            // title follow real time only with a 100 ms interval.
            elapsedMillis += 100;
            // Example: at 15,000 ms, progress = 1 − 3.33333e-05 × 15000 ≈ 0.5; it nears 0 at
            // 30,000 ms.
            progress = 1 - (decayPerMillis * elapsedMillis);
            remainingSeconds--;
            if (dialogHolder.dialog != null) {
                ((PieChartViewWrapper) dialogHolder.dialog.findViewById(ResourceIds.pie_chart)).setFraction(progress);
                // The title changes on whole seconds only; at 12,000 ms it shows 30 − 12 = 18.
                if (elapsedMillis % 1000 == 0) {
                    Dialog dialog = dialogHolder.dialog;
                    if (dialog != null) {
                        TextView textView = (TextView) dialog.findViewById(ResourceIds.text_title_timer);
                        StringBuilder sb = new StringBuilder();
                        sb.append("Job Offer - ");
                        sb.append(String.valueOf((3 * 10) - (elapsedMillis / 1000)));
                        textView.setText(sb.toString());
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    public final JobOfferDialogHolder dialogHolder;
}
