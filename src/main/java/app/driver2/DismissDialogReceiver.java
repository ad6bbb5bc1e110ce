/*
 * On any broadcast, closes the job offer dialog kept in AppLog's shared state and clears the shown
 * flag, the dialog and the job model, so AskJobReceiver can show the next offer.
 */
package app.driver2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.driver.jobs2.AppLog;
import kotlin.jvm.internal.Intrinsics;

public final class DismissDialogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no stored dialog, nothing is reset, including jobOfferShown.
        if (AppLog.getState().jobOfferDialog != null) {
            Dialog jobOfferDialog = AppLog.getState().jobOfferDialog;
            if (jobOfferDialog == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            jobOfferDialog.dismiss();
            AppLog.getState().jobOfferShown = false;
            AppLog.getState().jobOfferDialog = null;
            AppLog.getState().jobModel = null;
        }
    }
}
