package app.driver.jobs;

import android.content.DialogInterface;

import c.h.a.g_2;
import com.mivetix.transitdriver.fragments.NotificationFragment;

public final class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    public final ClearAllClickListener listener;

    /**
     * Runs on Yes: removes every stored notification under NOTI_LIST, then reloads the fragment's
     * list.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        g_2.b("NOTI_LIST");
        NotificationFragment.refreshNotifications(this.listener.fragment);
    }

    public ClearAllConfirmListener(ClearAllClickListener listener) {
        this.listener = listener;
    }
}
