/*
 * Countdown timer that ignores ticks and, when it finishes, reveals the force-close button in the
 * activity's current dialog.
 */
package app.driver2;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.widget.Button;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.driver.ResourceIds;

public final class ForceCloseTimer extends CountDownTimer {
    public final BaseActivity activity;

    @Override
    public void onTick(long j) {
    }

    public ForceCloseTimer(BaseActivity baseActivity, long j, long j2) {
        super(j, j2);
        this.activity = baseActivity;
    }

    @Override
    public void onFinish() {
        // The dialog is looked up at finish time, not at start; a missing dialog or button leaves
        // everything unchanged.
        Dialog dialog = this.activity.getDialog();
        if (dialog != null) {
            Button button = (Button) dialog.findViewById(ResourceIds.button_forcedClose);
            if (button != null) {
                // 0 is View.VISIBLE.
                button.setVisibility(0);
            }
        }
    }
}
