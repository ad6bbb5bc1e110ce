/*
 * Sorts notifications newest first: b's timestamp is compared with a's, so larger timestamps come
 * earlier.
 */
package app.driver.jobs2;

import com.mivetix.transitdriver.models.NotificationModel;

import java.util.Comparator;

public final class NotificationTimestampComparator<T> implements Comparator<T>{

   public NotificationTimestampComparator()
   {
   }

   @Override
   public int compare(T a, T b)
   {
      // Any element that is not a NotificationModel fails the cast.
      return kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(((NotificationModel) b).getTimestamp()), Long.valueOf(((NotificationModel) a).getTimestamp()));
   }
}
