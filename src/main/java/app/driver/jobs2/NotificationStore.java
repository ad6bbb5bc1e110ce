/*
 * Pairs a public static counter, which this class never changes, with a holder whose list
 * reference is fixed at construction.
 */
package app.driver.jobs2;

import com.mivetix.transitdriver.models.NotificationModel;

import java.util.List;

import kotlin.collections.EmptyList;
import org.jetbrains.annotations.NotNull;

public final class NotificationStore {
   public static int count;
   public static final class NotificationList {
      @NotNull
      public final List<NotificationModel> notifications;
      @NotNull
      public final List<NotificationModel> getNotifications() {
         return notifications;
      }
      public NotificationList(@NotNull final List<NotificationModel> notifications) {
         this.notifications = notifications;
      }
      public NotificationList() {
           // Kotlin's shared empty list is read-only; calling add on it throws
           // UnsupportedOperationException.
           this.notifications = (List) EmptyList.INSTANCE;
      }
   }
}
