/*
 * Click handler that dismisses the dialog returned by the activity's getDialog at click time, and
 * does nothing when there is none.
 */
package app.driver2;

import android.app.Dialog;
import android.view.View;

import com.mivetix.transitdriver.activities.BaseActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public DismissDialogClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.activity.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
