/*
 * Keeps a reference to the BaseActivity passed at construction and calls back into it whenever a
 * broadcast arrives. Which broadcasts arrive depends only on how the receiver is registered.
 */
package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivetix.transitdriver.activities.BaseActivity;

public final class BaseConnectivityReceiver extends BroadcastReceiver {
    public final BaseActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards every broadcast to setOffDuty, leaving the intent unchecked.
        this.activity.setOffDuty();
    }

    public BaseConnectivityReceiver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
