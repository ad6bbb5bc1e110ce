/*
 * Negative-button handler for the out-of-range drop-off dialog. It only hides the progress
 * indicator of the dialog's activity and leaves the destination unchanged.
 */
package app.driver.jobs;

import android.content.DialogInterface;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.LocationResultModal;

public final class DropOffCancelListener implements DialogInterface.OnClickListener {
    public final DropOffDialog dropOffDialog;

    public DropOffCancelListener(DropOffDialog dropOffDialog, LocationResultModal locationResult) {
        this.dropOffDialog = dropOffDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseActivity activity = this.dropOffDialog.activity;
        // The activity is null when the fragment's host was not a BaseActivity, and the hide is
        // skipped then.
        if (activity != null) {
            activity.hideProgress();
        }

    }
}
