package app.driver.jobs;

import android.content.Context;
import android.support.v7.app.AlertController;
import android.view.View;

import com.mivetix.transitdriver.fragments.NotificationFragment;
import e.e.b.h_2;

public final class ClearAllClickListener implements View.OnClickListener {
    public final NotificationFragment fragment;

    /**
     * Asks for confirmation before wiping the notifications. Only Yes clears them; Cancel goes to
     * the shared no-op listener.
     */
    @Override
    public final void onClick(View view) {
        Context context = this.fragment.l();
        if (context == null) {
            h_2.a();
            throw null;
        } else {
            a.b.i.a.m.a_2 builder = new a.b.i.a.m.a_2(context);
            // The buttons are paired with their handlers: Yes with the clearing listener, Cancel
            // with NoOpClickListener.INSTANCE.
            builder.a_5.h = "Do you want to clear all notifications?";
            ClearAllConfirmListener confirmListener = new ClearAllConfirmListener(this);
            AlertController.a_2 params = builder.a_5;
            params.l = "Yes";
            params.n = confirmListener;
            NoOpClickListener cancelListener = NoOpClickListener.INSTANCE;
            params.i = "Cancel";
            params.k = cancelListener;
            builder.a().show();
        }
    }

    public ClearAllClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }
}
