/*
 * Asks the job service to reload its job list by sending a broadcast with the refresh action from
 * the in-progress fragment's context.
 */
package app.driver.jobs;

import android.content.Context;
import android.content.Intent;

import app.driver.jobs2.IntentActions;

public final class BroadcastRunnable implements Runnable {
    public final InProgressJobsFragment fragment;

    public BroadcastRunnable(InProgressJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Context context = this.fragment.getContext();
        // If the fragment has no context (detached), nothing is sent.
        if (context != null) {
            context.sendBroadcast(new Intent(IntentActions.getServiceRefreshJobListAction()));
        }
    }
}
