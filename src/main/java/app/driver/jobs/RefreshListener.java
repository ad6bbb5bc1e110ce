/*
 * Pull-to-refresh on the notification screen rescans the notifications.
 */
package app.driver.jobs;

import android.support.v4.widget.SwipeRefreshLayout;

import com.mivetix.transitdriver.fragments.NotificationFragment;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final NotificationFragment fragment;

    @Override
    public final void onRefresh() {
        // The same scan is used after deleting or clearing notifications.
        this.fragment.scan();
    }

    public RefreshListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }
}
