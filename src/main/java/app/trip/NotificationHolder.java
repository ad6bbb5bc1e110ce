/*
 * Pairs a notification with the integer id it is posted under.
 */
package app.trip;

import android.app.Notification;

public class NotificationHolder {

  public final int notificationId;
  public final Notification notification;

  public NotificationHolder(int notificationId, Notification notification) {
    this.notificationId = notificationId;
    this.notification = notification;
  }
}
