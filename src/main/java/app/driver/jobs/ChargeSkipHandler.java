/*
 * Runs when a stop-arrival step completes and ignores the emitted value. It removes the job's
 * confirmation number from tracking and hides progress. It then either fetches driver stops again,
 * when the job's options enable SkipDriverCharges, or publishes the current stop to AppLog state
 * and opens ChargeActivity. Unlike ChargeRouteHandler, it does not touch insurance status.
 */
package app.driver.jobs;

import android.content.Intent;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.activities.ChargeActivity;
import com.mivetix.transitdriver.models.RideOptions;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.driver.switches.TrackingJobManager;
import app.driver.jobs2.AppLog;

public final class ChargeSkipHandler<T> implements io.reactivex.functions.Consumer<Object> {
   public final StopArrivalClickListener clickListener;
   public final BaseActivity activity;

   public ChargeSkipHandler(StopArrivalClickListener clickListener, BaseActivity activity) {
      this.clickListener = clickListener;
      this.activity = activity;
   }

   @Override
   public final void accept(Object value) {
      TrackingJobManager trackingJobManager = TrackingJobManager.getInstance();
      trackingJobManager.removeConfirmationNumber(this.clickListener.job.getConfirmation_number());
      BaseActivity currentActivity = this.activity;
      if (currentActivity != null) {
         currentActivity.hideProgress();
      }

      List<RideOptions> driverOptions = this.clickListener.job.getDriver_options();
      // The charge screen is skipped when the job has the SkipDriverCharges option enabled
      boolean skipCharges;
      // An empty option list never enables skipping.
      if (driverOptions instanceof Collection && driverOptions.isEmpty()) {
         skipCharges = false;
      } else {
         Iterator<RideOptions> iterator = driverOptions.iterator();

         while(true) {
            if (iterator.hasNext()) {
               RideOptions option = iterator.next();
               // Both conditions are needed. An option named SkipDriverCharges whose boolean
               // property is false is passed over, and the scan continues.
               if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) option.getCI(), (Object) "SkipDriverCharges") || !option.getProperties().getBoolean()) {
                  continue;
               }

               skipCharges = true;
               break;
            }

            skipCharges = false;
            break;
         }
      }

      if (skipCharges) {
         // Progress was hidden above, so it is shown again while stops are fetched.
         BaseActivity progressActivity = this.activity;
         if (progressActivity != null) {
            progressActivity.showProgress();
         }

         InProgressJobsFragment.fetchDriverStops(this.clickListener.fragment);
      } else {
         // This is set before ChargeActivity starts, and progress stays hidden on this path.
         AppLog.getState().currentStop = InProgressJobsFragment.getCurrentStop(this.clickListener.fragment);
         Intent intent = new Intent(this.clickListener.fragment.getActivity(), ChargeActivity.class);
         this.clickListener.fragment.startActivity(intent, null);
      }

   }
}
