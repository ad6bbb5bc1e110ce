/*
 * Supplies the notification and id for the in-drive and maybe-in-drive states.
 */
package app.trip;

import android.content.Context;

public interface NotificationProvider {

  NotificationHolder getInDriveNotificationContainer(Context ctx);

  NotificationHolder getMaybeInDriveNotificationContainer(Context ctx);
}
