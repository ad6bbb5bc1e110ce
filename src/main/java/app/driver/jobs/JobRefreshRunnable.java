/*
 * Sends the same job-list refresh broadcast as JobRefreshListener. Because it is a Runnable, the
 * request can be posted or scheduled instead of being tied to a swipe.
 */
package app.driver.jobs;

import android.content.Context;
import android.content.Intent;

import app.driver.jobs2.IntentActions;

public final class JobRefreshRunnable implements Runnable {
    public final CurrentJobFragment fragment;

    public JobRefreshRunnable(CurrentJobFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Context context = this.fragment.getContext();

        context.sendBroadcast(new Intent(IntentActions.getServiceRefreshJobListAction()));
    }
}
