/*
 * Shows a confirmation dialog before all stored notifications are cleared; confirming runs
 * ClearAllConfirmListener, which deletes them and rescans.
 */
package app.driver.jobs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mivetix.transitdriver.fragments.NotificationFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ClearAllClickListener implements View.OnClickListener {
    public final NotificationFragment fragment;

    @Override
    public final void onClick(View view) {
        Context context = this.fragment.getContext();
        // With no context the dialog cannot be built, so the tap ends in a NullPointerException.
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Do you want to clear all notifications?");
            ClearAllConfirmListener confirmListener = new ClearAllConfirmListener(this);
            // Yes sits in the negative slot and Cancel in the positive slot. Only the label
            // matters, since Yes gets the clearing listener; the slot sets where the button
            // appears.
            builder.setNegativeButton("Yes", confirmListener);
            NoOpClickListener cancelListener = NoOpClickListener.INSTANCE;
            // The cancel button's shared listener does nothing, so the dialog just closes.
            builder.setPositiveButton("Cancel", cancelListener);
            builder.create().show();
        }
    }

    public ClearAllClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }
}
