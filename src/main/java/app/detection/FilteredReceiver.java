/*
 * Broadcast receiver base class that forwards intents to handleIntent only while its registered
 * flag is set, which register and unregister keep in step.
 */
package app.detection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class FilteredReceiver extends BroadcastReceiver {
    public boolean registered;

    public abstract void handleIntent(Context context, Intent intent);

    public void unregister(LocalBroadcasts service) {
        service.unregisterReceiver(this);
        this.registered = false;
    }

    public void register(LocalBroadcasts service, IntentFilter intentFilter) {
        // The flag is set before registering, so an intent delivered as soon as registration
        // happens is not dropped.
        this.registered = true;
        service.registerReceiver(this, intentFilter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents arriving while the flag is false are ignored, even if the system still delivers
        // them.
        if (this.registered) {
            handleIntent(context, intent);
        }
    }
}
