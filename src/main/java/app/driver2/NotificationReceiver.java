/*
 * Takes the "data" string from a broadcast, appends it as a NotificationModel to the list
 * persisted in Hawk under "NOTI_LIST", and asks the activity to show it. A broadcast without a
 * string "data" extra is only logged. The stored list is read, copied, extended and written back
 * whole, so each delivery adds one entry.
 */
package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.NotificationModel;

import app.driver.jobs2.NotificationStore.NotificationList;
import com.orhanobut.hawk.Hawk;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NotificationReceiver extends BroadcastReceiver {
    public final BaseActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent throws with the parameter name before anything is logged.
        if (context == null) {
            Intrinsics.throwNpe("p0");
            throw null;
        }
        if (intent == null) {
            Intrinsics.throwNpe("p1");
            throw null;
        }
        Log.d("NOTIFICATION", " - Received");
        Bundle extras = intent.getExtras();
        Object obj;
        if (extras != null) {
            obj = extras.get("data");
        } else {
            obj = null;
        }
        // A non-string value is treated as absent, and the log receives an empty string in place
        // of null.
        String str = (String) (!(obj instanceof String) ? null : obj);
        Log.d("NOTIFICATION_DATA", str == null ? "" : str);
        Bundle extras2 = intent.getExtras();
        Object obj2;
        if (extras2 != null) {
            obj2 = extras2.get("data");
        } else {
            obj2 = null;
        }
        String str2 = (String) (!(obj2 instanceof String) ? null : obj2);
        if (str2 != null) {
            NotificationList notificationList = (NotificationList) Hawk.get("NOTI_LIST");
            List<NotificationModel> notifications;
            List list;
            // A missing stored list, or one whose notifications are null, starts a new empty list,
            // so the first notification creates the entry.
            if (notificationList != null && (notifications = notificationList.getNotifications()) != null) {
                // A mutable copy of the notifications is made before the add.
                list = CollectionsKt.toMutableList((Collection) notifications);
            } else {
                list = new ArrayList<>();
            }
            list.add(new NotificationModel(str2));
            // Replaces the stored value with a new NotificationList; for example, a stored list of
            // 3 becomes 4 entries.
            Hawk.put("NOTI_LIST", new NotificationList(list));
            // The activity is told only after the list has been saved.
            this.activity.showNotification(str2);
        }
    }

    public NotificationReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
