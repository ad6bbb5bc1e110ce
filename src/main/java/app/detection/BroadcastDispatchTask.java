/*
 * Captures a receiver, context and intent so that SdkBroadcastReceiver.handleIntent can run later
 * on whatever thread runs this Runnable, with the three values passed through unchanged.
 */
package app.detection;

import android.content.Context;
import android.content.Intent;

public class BroadcastDispatchTask implements Runnable {

  public final SdkBroadcastReceiver receiver;
  public final Context context;
  public final Intent intent;

  public BroadcastDispatchTask(SdkBroadcastReceiver receiver, Context context, Intent intent) {
    this.receiver = receiver;
    this.context = context;
    this.intent = intent;
  }

  @Override
  public void run() {
    SdkBroadcastReceiver.handleIntent(receiver, context, intent);
  }
}
