/*
 * Tears down a job offer's dialog and countdown in one call, clearing the shared offer flags in
 * AppState first so they read as no offer even if closing the dialog fails.
 */
package app.driver.jobs2;

import android.app.Dialog;
import android.os.CountDownTimer;

import kotlin.jvm.internal.Intrinsics;

public final class JobOfferDialogHolder {
   public Dialog dialog;
   public CountDownTimer timer;
   public final void dismissDialog() {
        AppLog.getState().jobOfferShown = false;
        AppLog.getState().jobOfferDialog = null;
        Dialog d = dialog;
        if (d != null && d.isShowing()) {
            // An exception from dismiss is swallowed so the timer is still cancelled and both
            // fields are cleared.
            try {
                Dialog current = dialog;
                if (current != null) {
                    current.dismiss();
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception ignored) {
            }
        }

        CountDownTimer tmr = timer;
        // An answered or withdrawn offer's countdown stops, so its end cannot reset a later offer's state
        if (tmr != null) {
            tmr.cancel();
        }
        timer = null;
        dialog = null;

    }
}
