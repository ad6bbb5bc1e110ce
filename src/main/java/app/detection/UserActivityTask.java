/*
 * Runnable that holds a receiver, a context and a recognized activity. When run, it hands all
 * three to UserActivityReceiver.dispatchStoreActivity, so the store happens on whichever thread
 * executes it.
 */
package app.detection;

import android.content.Context;

import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.receiver.UserActivityReceiver;

public class UserActivityTask implements Runnable {

  public UserActivityTask(UserActivityReceiver receiver, Context context,
      RecognizedActivity recognizedActivity) {
    this.receiver = receiver;
    this.context = context;
    this.activity = recognizedActivity;
  }

  public final UserActivityReceiver receiver;

  public final Context context;

  public final RecognizedActivity activity;

  @Override
  public void run() {
    UserActivityReceiver.dispatchStoreActivity(receiver, context, activity);
  }
}
