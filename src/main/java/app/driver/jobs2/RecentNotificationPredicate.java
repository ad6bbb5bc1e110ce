/*
 * A Kotlin one-argument predicate, returning a boxed Boolean, that accepts notifications stamped
 * less than one day before cutoffTime.
 */
package app.driver.jobs2;

import com.mivetix.transitdriver.models.NotificationModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 public final class RecentNotificationPredicate extends Lambda implements Function1 {


   @Override
   public Object invoke(final Object value){
         NotificationModel convert = (NotificationModel) value;

         final long diff = cutoffTime - convert.getTimestamp();

         // Example: cutoff 100,000,000 and timestamp 20,000,000 give 80,000,000 < 86,400,000, so
         // true; timestamps after the cutoff give a negative difference and pass too.
         return diff < DateUtils2.dayMillis();
      }

      public RecentNotificationPredicate(long cutoffTime) {
         super(1);
           this.cutoffTime = cutoffTime ;
      }
    public final long cutoffTime;
   }
