/*
 * Runnable that, when run, casts the SDK service to CallbackBroadcaster and hands it the intent
 * given at construction.
 */
package app.detection;

import android.content.Intent;

import app.trip.DriveEventReceiver;
import app.util.SdkUtils;
import com.gallevo.sdk.detection.CallbackBroadcaster;

public class IntentDispatchTask implements Runnable {

  public IntentDispatchTask(DriveEventReceiver receiver, Intent intent) {
    this.intent = intent;
  }

  public final Intent intent;

  @Override
  public void run() {
    Intent intent = this.intent; ((CallbackBroadcaster) SdkUtils.getSdkService()).handleIntent(intent);
  }
}
