/*
 * Broadcast receiver for MainActivity that, on any broadcast, asks hasConnectivity whether the
 * network is up. It calls onNetworkRestored only when the answer is true; otherwise the broadcast
 * has no effect.
 */
package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivetix.transitdriver.activities.MainActivity;

public final class MainNetworkReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity mainActivity = this.activity;
        if (MainActivity.hasConnectivity(mainActivity, mainActivity)) {
            MainActivity.onNetworkRestored(this.activity);
        }
    }

    public MainNetworkReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
