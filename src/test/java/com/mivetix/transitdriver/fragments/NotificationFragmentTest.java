/*
 * Robolectric tests that log a driver in through AppHost, send notification texts with
 * host.backend.notifyDriver, and check both the system notifications the app posts and the in-app
 * notification list. Each test gets a new host from setUp, and tearDown stops it. The helpers wait
 * on the shadow NotificationManager, open the list from the alert view, lay the RecyclerView out
 * so its rows can be read, answer the latest dialog, and trigger a refresh without a swipe
 * gesture.
 */
package com.mivetix.transitdriver.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mivetix.transitdriver.AppHost;
import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.activities.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    /**
     * Created fresh for each test and stopped in tearDown, so no backend or session state carries
     * over between tests.
     */
    private AppHost host;
    private MainActivity main;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.logIn("driver1", "secret1", false);
        notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private void push(String text) throws Exception {
        // The count is taken before sending, so the wait asks for exactly one more posted
        // notification, not just any nonzero count.
        int before = shadowOf(notifications).size();
        host.backend.notifyDriver("driver1", text);
        host.waitUntil("the notification", () -> shadowOf(notifications).size() == before + 1);
    }

    /** The messages the open notification list shows, top to bottom. */
    private List<String> listed() {
        RecyclerView list = main.findViewById(R.id.rv_notification);
        List<String> messages = new ArrayList<>();
        // A hidden list reads as empty, so the clear-all test can compare against List.of().
        if (list.getVisibility() != View.VISIBLE) return messages;
        // The list is measured 1000 px wide and at most 10000 px tall, then laid out, so a view
        // holder is bound for every item; without a layout, findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 10000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            messages.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_message)).getText().toString());
        return messages;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openList() throws Exception {
        main.findViewById(R.id.rl_alert).performClick();
        // The wait ends once rv_notification is in the view tree, meaning the list screen has been
        // attached.
        host.waitUntil("the notification list", () -> main.findViewById(R.id.rv_notification) != null);
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.swipe_refresh);
        // Reflection fetches the listener set on the layout, so onRefresh runs directly, as a pull
        // gesture would trigger it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void pushedNotificationsArePostedAndListedNewestFirstAndOneCanBeDeleted() throws Exception {
        push("Pickup moved to 9:45");
        push("Call dispatch");
        // Index 1 is the second notification, "Call dispatch"; this relies on getAllNotifications
        // keeping posting order.
        Notification posted = shadowOf(notifications).getAllNotifications().get(1);
        assertEquals("Call dispatch", shadowOf(posted).getContentText().toString());

        openList();
        assertEquals(List.of("Call dispatch", "Pickup moved to 9:45"), listed());
        push("Gate B closed");
        // The list was opened before "Gate B closed" arrived, so only the refresh brings it in, at
        // the top.
        pullToRefresh();
        assertEquals(List.of("Gate B closed", "Call dispatch", "Pickup moved to 9:45"), listed());

        ((RecyclerView) main.findViewById(R.id.rv_notification)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete).performClick();
        assertEquals(List.of("Gate B closed", "Pickup moved to 9:45"), listed());
        main.findViewById(R.id.img_back).performClick();
        host.waitUntil("the list closed", () -> main.findViewById(R.id.rv_notification) == null);
        // Closing and reopening rebuilds the list, so the next check shows the deletion outlived
        // the view.
        openList();
        assertEquals("the deletion is kept", List.of("Gate B closed", "Pickup moved to 9:45"), listed());
    }

    @Test
    public void aNotificationAfterTheScreenWasPausedAndResumedIsPostedOnce() throws Exception {
        // Pausing and resuming before the push checks that the resume does not lead to the same
        // notification being posted twice.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        host.backend.notifyDriver("driver1", "Call dispatch");
        host.waitUntil("the notification", () -> shadowOf(notifications).size() > 0);
        // The wait only needs one notification; the assertion then requires that exactly one was
        // posted.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void clearAllEmptiesTheListOnlyAfterTheConfirmation() throws Exception {
        push("Pickup moved to 9:45");
        openList();
        main.findViewById(R.id.tv_clear).performClick();
        // The positive button leaves the item in place; the next step shows the negative button is
        // the one that clears the list.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Pickup moved to 9:45"), listed());

        main.findViewById(R.id.tv_clear).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(), listed());
        // Once the list is empty, the no_data view shows and the clear action is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_clear).getVisibility());
    }
}
