/*
 * Gives one day in milliseconds, 1000 × 86400 = 86,400,000, well within int range.
 */
package app.driver.jobs2;

import java.text.SimpleDateFormat;

public final class DateUtils2 {
   /** Milliseconds in one day. */
   public static final int dayMillis()
   {
      return 1000 * 86400;
   }
   public static final DateUtils2 INSTANCE = null;
   static {
      new SimpleDateFormat();
   }
}
