/*
 * Runnable that, when run, reports a suspended activity-client connection to GooglePlayHelper with
 * the current clock time and the confidence given at construction.
 */
package app.detection;

import com.gallevo.sdk.detection.Clock;

public class UserActivityLogTask implements Runnable {

  public UserActivityLogTask(UserActivityManager owner, int amConfidence) {
    this.owner = owner;
    this.amConfidence = amConfidence;
  }

  public final UserActivityManager owner;

  public final int amConfidence;

  @Override
  public void run() {
    GooglePlayHelper.handleConnectionSuspended(owner.context,
        "UserActivityClient", Clock.now(), amConfidence);
  }
}
