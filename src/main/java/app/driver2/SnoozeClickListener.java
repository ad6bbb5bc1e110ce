/*
 * Click handler for the snooze button on MainActivity. When DeviceUtils reports a negative stored
 * time, it builds a single-choice dialog of four snooze lengths and keeps it in dialogHolder.
 * Otherwise it clears the stored snooze time and calls clearSnooze. SnoozeDurationListener handles
 * the picked item and uses the same holder to dismiss the dialog.
 */
package app.driver2;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mivetix.transitdriver.activities.MainActivity;

import app.driver.jobs2.DeviceUtils;

public final class SnoozeClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Mutable holder shared with SnoozeDurationListener. It must hold the created dialog before an
     * item is picked, since that listener dismisses whatever it finds here.
     */
    public final kotlin.jvm.internal.Ref.ObjectRef dialogHolder;

    @Override
    public void onClick(View view) {
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe("v");
            throw null;
        }
        long storedTime = DeviceUtils.getStoredSyncTime();
        if (storedTime < 0L) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            CharSequence[] charSequenceArr = new CharSequence[]{" 1 Hour ", " 2 Hour ", " 4 Hours ", " 8 Hours "};
            builder.setTitle("Snooze Notification Sounds");
            NoOpDialogClickListener noOpDialogClickListener = NoOpDialogClickListener.INSTANCE;
            builder.setNegativeButton("Cancel", noOpDialogClickListener);
            // -1 leaves no item preselected, so the listener fires only when the user taps one of
            // the four lengths.
            int i2 = -1;
            SnoozeDurationListener snoozeDurationListener = new SnoozeDurationListener(this);
            builder.setSingleChoiceItems(charSequenceArr, i2, snoozeDurationListener);
            this.dialogHolder.element = builder.create();
            Dialog dialog = (AlertDialog) this.dialogHolder.element;
            if (dialog != null) {
                dialog.show();
            } else {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
        } else {
            this.activity.getAppSettingManager().setSnoozeTime("");
            MainActivity.clearSnooze(this.activity);
        }
    }

    public SnoozeClickListener(MainActivity mainActivity, kotlin.jvm.internal.Ref.ObjectRef objectRef) {
        this.activity = mainActivity;
        this.dialogHolder = objectRef;
    }
}
