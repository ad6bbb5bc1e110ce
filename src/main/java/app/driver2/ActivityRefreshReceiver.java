/*
 * Forwards every broadcast it receives to the held activity's refreshJobs, ignoring the context
 * and intent, so each delivery triggers one refreshJobs call.
 */
package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivetix.transitdriver.activities.BaseActivity;

public final class ActivityRefreshReceiver extends BroadcastReceiver {
    public final BaseActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.refreshJobs();
    }

    public ActivityRefreshReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
