/*
 * Runnable that defers handling of one broadcast. It keeps the receiver, context and intent, and
 * when run passes them to SdkBroadcastReceiver.handleIntent, giving the application context in
 * place of the stored one.
 */
package app.detection;

import android.content.Context;
import android.content.Intent;

public class ReceiverBroadcastTask implements Runnable {
    public final SdkBroadcastReceiver receiver;
    public final Context context;
    public final Intent intent;

    public ReceiverBroadcastTask(SdkBroadcastReceiver applicationStateReceiver, Context context, Intent intent) {
        this.receiver = applicationStateReceiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        SdkBroadcastReceiver.handleIntent(this.receiver, this.context.getApplicationContext(), this.intent);

    }
}
