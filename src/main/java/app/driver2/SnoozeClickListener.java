package app.driver2;

import android.app.Dialog;
import android.support.v7.app.AlertController;
import android.view.View;

import com.mivetix.transitdriver.activities.MainActivity;

import app.driver.jobs2.DeviceUtils;

public final class SnoozeClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final e.e.b.n dialogHolder;

    @Override
    public void onClick(View view) {
        // A null view ends in a throw before anything else runs.
        if (view == null) {
            e.e.b.h_2.a("v");
            throw null;
        }
        // A negative stored time opens the picker; zero or more clears the snooze instead.
        long storedTime = DeviceUtils.getStoredSyncTime();
        if (storedTime < 0L) {
            a.b.i.a.m.a_2 builder = new a.b.i.a.m.a_2(this.activity);
            // Item order must stay in step with the index cases in SnoozeDurationListener.
            CharSequence[] charSequenceArr = new CharSequence[]{" 1 Hour ", " 2 Hour ", " 4 Hours ", " 8 Hours "};
            AlertController.a_2 alertParams = builder.a_5;
            alertParams.f = "Snooze Notification Sounds";
            NoOpDialogClickListener noOpDialogClickListener = NoOpDialogClickListener.INSTANCE;
            alertParams.l = "Cancel";
            alertParams.n = noOpDialogClickListener;
            int i2 = -1;
            SnoozeDurationListener snoozeDurationListener = new SnoozeDurationListener(this);
            alertParams.v = charSequenceArr;
            alertParams.x = snoozeDurationListener;
            alertParams.I = i2;
            alertParams.H = true;
            // Kept in the shared holder so SnoozeDurationListener can dismiss this same dialog.
            this.dialogHolder.a = builder.a();
            Dialog dialog = (a.b.i.a.m) this.dialogHolder.a;
            if (dialog != null) {
                dialog.show();
            } else {
                e.e.b.h_2.a();
                throw null;
            }
        } else {
            // An empty string is written as the snooze time before clearSnooze.
            this.activity.getAppSettingManager().setSnoozeTime("");
            MainActivity.clearSnooze(this.activity);
        }
    }

    public SnoozeClickListener(MainActivity mainActivity, e.e.b.n objectRef) {
        this.activity = mainActivity;
        this.dialogHolder = objectRef;
    }
}
