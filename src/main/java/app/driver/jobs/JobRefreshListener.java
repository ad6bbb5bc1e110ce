/*
 * Pull-to-refresh handler that asks for a fresh job list by broadcasting the service's refresh
 * action from the fragment's context. It does not stop the refresh indicator itself.
 */
package app.driver.jobs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import app.driver.jobs2.IntentActions;

public final class JobRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CurrentJobFragment fragment;

    public JobRefreshListener(CurrentJobFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        Context context = this.fragment.getContext();

        context.sendBroadcast(new Intent(IntentActions.getServiceRefreshJobListAction()));
    }
}
