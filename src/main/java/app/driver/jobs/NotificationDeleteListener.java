/*
 * Deletes one notification from the on-screen list and then saves the remaining list to Hawk
 * storage under NOTI_LIST. Rows are matched by id, and the list is rescanned once it becomes
 * empty.
 */
package app.driver.jobs;

import android.view.View;

import app.driver.jobs2.NotificationStore.NotificationList;
import com.orhanobut.hawk.Hawk;
import com.mivetix.transitdriver.fragments.NotificationFragment;
import com.mivetix.transitdriver.models.NotificationModel;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class NotificationDeleteListener implements View.OnClickListener {
    public final NotificationBinder binder;
    public final NotificationModel model;

    public NotificationDeleteListener(NotificationBinder binder, NotificationModel model) {
        this.binder = binder;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {
        // Remove the tapped notification from the adapter
        NotificationAdapter adapter = this.binder.fragment.getSlimAdapter2();
        // A null adapter skips the removal step.
        if (adapter != null) {
            List items = adapter.data;
            if (items == null) {
                items = java.util.Collections.emptyList();
            }

            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                NotificationModel notification = (NotificationModel) item;
                // A null element in the list throws a NullPointerException.
                if (notification == null) {
                    Intrinsics.throwNpe("it");
                    throw null;
                }

                // The ids are compared with a null-safe equals, so two null ids also count as a
                // match.
                if (Intrinsics.areEqual((Object) notification.getId(), (Object) this.model.getId())) {
                    // indexOf gives the position of the first element equal to item, which is the
                    // index removed and reported to the adapter.
                    int index = items.indexOf(item);
                    List data = adapter.data;
                    if (data != null) {
                        data.remove(index);
                    }
                    // Reports a single removed row so the RecyclerView animates just that item.
                    adapter.notifyItemRangeRemoved(index, 1);
                    // Only the first match is removed. Stopping here also prevents the iterator's
                    // next() from running after the list was changed, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }

        List remaining = this.binder.fragment.getSlimAdapter2().data;
        // Once the last notification is gone the fragment rescans; a null list does not trigger
        // this.
        if (remaining != null && remaining.isEmpty()) {
            this.binder.fragment.scan();
        }

        // Persist the remaining notifications
        List stored = this.binder.fragment.getSlimAdapter2().data;
        // Read-only Kotlin collection views carry this marker and are not persisted; they are
        // treated as no list.
        if (!(stored instanceof List) || stored instanceof kotlin.jvm.internal.markers.KMappedMarker) {
            stored = null;
        }

        List list;
        // toList makes a separate copy, so later changes to the adapter's data do not alter the
        // saved value; a missing list is saved as empty.
        if (stored == null || (list = kotlin.collections.CollectionsKt.toList((Iterable) stored)) == null) {
            list = java.util.Collections.emptyList();
        }

        if (list == null) {
            Intrinsics.throwNpe("list");
            throw null;
        }

        // Overwrites the whole stored value, so storage holds exactly what remains on screen.
        Hawk.put("NOTI_LIST", new NotificationList(list));
    }
}
