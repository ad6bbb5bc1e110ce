package app.driver.jobs;

import android.view.View;

import app.driver.jobs2.NotificationList;
import c.h.a.g_2;
import com.mivetix.transitdriver.fragments.NotificationFragment;
import com.mivetix.transitdriver.models.NotificationModel;
import e.e.b.h_2;
import h.a.a.a.e_2;

import java.util.Iterator;
import java.util.List;

public final class NotificationDeleteListener implements View.OnClickListener {
    public final NotificationBinder binder;
    public final NotificationModel model;

    public NotificationDeleteListener(NotificationBinder binder, NotificationModel model) {
        this.binder = binder;
        this.model = model;
    }

    /**
     * Takes the tapped notification out of the shown list, reloads if the list became empty, then
     * saves whatever remains under NOTI_LIST.
     */
    @Override
    public final void onClick(View view) {
        // Remove the tapped notification from the adapter
        e_2 adapter = NotificationFragment.getSlimAdapterOf(this.binder.fragment);
        if (adapter != null) {
            List items = adapter.d;
            if (items == null) {
                items = e.a.d_2.a;
            }

            // Items are matched by id, not by identity, so a model rebuilt with the same id is
            // still found; only the first match is removed.
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                NotificationModel notification = (NotificationModel) item;
                if (notification == null) {
                    h_2.a("it");
                    throw null;
                }

                if (h_2.a((Object) notification.getId(), (Object) this.model.getId())) {
                    int index = items.indexOf(item);
                    List data = adapter.d;
                    if (data != null) {
                        data.remove(index);
                    }
                    adapter.a_5.a(index, 1);
                    break;
                }
            }
        }

        // When the last item has just been deleted, the screen reloads instead of staying on an
        // empty list.
        List remaining = NotificationFragment.getSlimAdapterOf(this.binder.fragment).d;
        if (remaining != null && remaining.isEmpty()) {
            NotificationFragment.refreshNotifications(this.binder.fragment);
        }

        // Persist the remaining notifications
        List stored = NotificationFragment.getSlimAdapterOf(this.binder.fragment).d;
        if (!(stored instanceof List) || stored instanceof e.e.b.a.a_2) {
            stored = null;
        }

        List list;
        if (stored == null || (list = e.a.a_2.b((Iterable) stored)) == null) {
            list = e.a.d_2.a;
        }

        if (list == null) {
            h_2.a("list");
            throw null;
        }

        // Uses the same NOTI_LIST key that Clear All removes, so a deleted item is not restored
        // from storage on the next load.
        g_2.a("NOTI_LIST", new NotificationList(list));
    }
}
