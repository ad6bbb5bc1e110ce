/*
 * Receiver whose onReceive ignores every broadcast, so registering it has no effect on delivered
 * intents.
 */
package app.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NoopReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
