package app.detection;

import android.content.Context;
import android.content.Intent;

import com.gallevo.sdk.detection.ApplicationStateReceiver;

public class ReceiverBroadcastTask implements Runnable {
    public final ApplicationStateReceiver receiver;
    public final Context context;
    public final Intent intent;

    public ReceiverBroadcastTask(ApplicationStateReceiver applicationStateReceiver, Context context, Intent intent) {
        this.receiver = applicationStateReceiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Passes the application context instead of the caller's, so handleReceive gets a context
        // that outlives the broadcast.
        ApplicationStateReceiver.handleReceive(this.receiver, this.context.getApplicationContext(), this.intent);

    }
}
