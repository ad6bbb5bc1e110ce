/*
 * Function returning the DRIVER_SIGNATURE boolean extra from the intent of the held
 * HandDrawSignatureActivity, read fresh on each call.
 */
package app.driver2;

import android.content.Intent;

import com.mivetix.transitdriver.activities.HandDrawSignatureActivity;

public final class DriverSignatureFlag extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function0<Boolean> {
   public final HandDrawSignatureActivity activity;

   public DriverSignatureFlag(HandDrawSignatureActivity activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public Boolean invoke() {
      Intent intent = this.activity.getIntent();
      boolean driverSignature;
      // A missing intent and a missing extra both give false.
      if (intent != null) {
         driverSignature = intent.getBooleanExtra("DRIVER_SIGNATURE", false);
      } else {
         driverSignature = false;
      }

      return driverSignature;
   }
}
