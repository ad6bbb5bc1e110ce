/*
 * Runs when the user confirms clearing all notifications, and empties both storage and the list.
 */
package app.driver.jobs;

import android.content.DialogInterface;

import com.orhanobut.hawk.Hawk;
import com.mivetix.transitdriver.fragments.NotificationFragment;

public final class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    public final ClearAllClickListener listener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Removes the whole stored list under NOTI_LIST, the same key NotificationDeleteListener
        // writes.
        Hawk.delete("NOTI_LIST");
        // Rescans after the delete so the list reflects the emptied storage.
        this.listener.fragment.scan();
    }

    public ClearAllConfirmListener(ClearAllClickListener listener) {
        this.listener = listener;
    }
}
