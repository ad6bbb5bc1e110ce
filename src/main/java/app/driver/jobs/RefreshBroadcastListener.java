/*
 * Pull-to-refresh handler for the completed jobs list. It broadcasts the completed-list refresh
 * action from the fragment's context and leaves the actual reload to whatever receives that
 * broadcast.
 */
package app.driver.jobs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import app.driver.jobs2.IntentActions;

public final class RefreshBroadcastListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CompletedJobsFragment fragment;

    public RefreshBroadcastListener(CompletedJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        Context context = this.fragment.getContext();

        Intent broadcastIntent = new Intent(IntentActions.getCompletedJobListRefreshAction());
        context.sendBroadcast(broadcastIntent);
    }
}
