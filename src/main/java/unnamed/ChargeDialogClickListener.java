/*
 * Handles a dialog button click in one of two ways chosen by mode: mode 0 treats the target as a
 * ChargeActivity, hides its loading state and dismisses its mDialog if one is set, and mode 1 runs
 * the target as a Kotlin Function0 when it is not null.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.mivetix.transitdriver.activities.ChargeActivity;

public final class ChargeDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;

    /**
     * The target is cast on every click without a type check, so its type must match the mode or
     * the click fails with a ClassCastException.
     */
    public ChargeDialogClickListener(int i, Object target) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                ((ChargeActivity) this.target).hideLoading();
                Dialog dialog = ((ChargeActivity) this.target).mDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 1:
                kotlin.jvm.functions.Function0 function0 = (kotlin.jvm.functions.Function0) this.target;
                if (function0 != null) {
                    kotlin.Unit unit = (kotlin.Unit) function0.invoke();
                    return;
                }
                return;
                default:
                    throw null;
        }
    }
}
