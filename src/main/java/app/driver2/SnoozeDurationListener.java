/*
 * Handles an item pick in the snooze dialog built by SnoozeClickListener. It turns the chosen
 * index into a snooze end time, stores that time (formatted through DeviceUtils) in the app
 * settings and logs it, then dismisses the dialog and calls clearSnooze.
 */
package app.driver2;

import android.app.Dialog;
import android.content.DialogInterface;

import com.mivetix.transitdriver.activities.MainActivity;

import java.util.Date;

import app.driver.jobs2.AppLog;
import app.driver.jobs2.DeviceUtils;

public final class SnoozeDurationListener implements DialogInterface.OnClickListener {
    public final SnoozeClickListener owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Date date = null;
        long time = 0L;

        // Indexes follow the dialog's item order, and each adds a number of hours in milliseconds
        // to the current time. For example, index 2 adds 14400000 ms (4 hours), so a pick made at
        // 10:00 gives an end time of 14:00.
        switch (i) {
            case 0:
                date = new Date();
                time = date.getTime() + ((long) 3600000);
                break;
            case 1:
                date = new Date();
                time = date.getTime() + ((long) 7200000);
                break;
            case 2:
                date = new Date();
                time = date.getTime() + ((long) 14400000);
                break;
            case 3:
                date = new Date();
                time = date.getTime() + ((long) 28800000);
                break;
            default:
                break;
        }
        // Any other choice only closes the dialog
        if (date != null) {
            date.setTime(time);
            this.owner.activity.getAppSettingManager().setSnoozeTime(DeviceUtils.formatTimestamp(date));
            AppLog.logInfo("Snooze", DeviceUtils.formatTimestamp(date));
        }
        // The dialog comes from the holder that SnoozeClickListener filled. An empty holder throws
        // a Kotlin null-pointer exception before dismiss and clearSnooze run.
        Dialog dialog = (android.support.v7.app.AlertDialog) this.owner.dialogHolder.element;
        if (dialog == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        dialog.dismiss();
        MainActivity.clearSnooze(this.owner.activity);
    }

    public SnoozeDurationListener(SnoozeClickListener snoozeClickListener) {
        this.owner = snoozeClickListener;
    }
}
