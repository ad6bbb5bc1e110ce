/*
 * Runs after a stop-arrival request returns. It clears the job's insurance entry and tracking
 * entry by confirmation number, then decides whether the driver must enter charges. If the job's
 * driver options enable SkipDriverCharges, the fragment fetches driver stops again. Otherwise the
 * current stop is published to AppLog's shared state and ChargeActivity is started. These steps
 * run without reading the response's success flag.
 */
package app.driver.jobs;

import android.content.Context;
import android.content.Intent;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.activities.ChargeActivity;
import com.mivetix.transitdriver.models.RequestResultModel;
import com.mivetix.transitdriver.models.RideOptions;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.driver.switches.InsuranceStatus;
import app.driver.switches.TrackingJobManager;
import app.driver.jobs2.AppLog;

public final class ChargeRouteHandler<T> implements io.reactivex.functions.Consumer {
   public final StopArrivalClickListener clickListener;
   public final BaseActivity activity;

   public ChargeRouteHandler(StopArrivalClickListener clickListener, BaseActivity activity) {
      this.clickListener = clickListener;
      this.activity = activity;
   }

   @Override
   public void accept(Object value) {
      RequestResultModel result = (RequestResultModel) value;
      InsuranceStatus.Companion insuranceCompanion = InsuranceStatus.Companion;
      Context context = this.clickListener.fragment.getContext();
      // getContext() returns null once the fragment is detached. The explicit throw turns that
      // into a NullPointerException before any insurance or tracking state is changed.
      if (context == null) {
         kotlin.jvm.internal.Intrinsics.throwNpe();
         throw null;
      }

      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
      InsuranceStatus insuranceStatus = insuranceCompanion.getInstance(context);
      Context removeContext = this.clickListener.fragment.getContext();
      if (removeContext == null) {
         kotlin.jvm.internal.Intrinsics.throwNpe();
         throw null;
      }

      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(removeContext, "context!!");
      insuranceStatus.removeInsurance(removeContext, this.clickListener.job.getConfirmation_number());
      TrackingJobManager.getInstance().removeConfirmationNumber(this.clickListener.job.getConfirmation_number());
      List<RideOptions> driverOptions = this.clickListener.job.getDriver_options();
      // The charge screen is skipped when the job has the SkipDriverCharges option enabled
      boolean skipCharges;
      // An empty option list means no skip, so the charge screen opens.
      if (driverOptions instanceof Collection && driverOptions.isEmpty()) {
         skipCharges = false;
      } else {
         Iterator<RideOptions> iterator = driverOptions.iterator();

         while(true) {
            if (iterator.hasNext()) {
               RideOptions option = iterator.next();
               // An option counts only if its CI equals SkipDriverCharges and its boolean property
               // is true. For example, options [Other, SkipDriverCharges=false] leave skipCharges
               // false.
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
         InProgressJobsFragment.fetchDriverStops(this.clickListener.fragment);
      } else {
         // The current stop goes into AppLog's shared state before ChargeActivity is started.
         AppLog.getState().currentStop = InProgressJobsFragment.getCurrentStop(this.clickListener.fragment);
         BaseActivity currentActivity = this.activity;
         // Progress is hidden only on the charge path. The skip path leaves it running while stops
         // are fetched.
         if (currentActivity != null) {
            currentActivity.hideProgress();
         }

         Intent intent = new Intent(this.clickListener.fragment.getActivity(), ChargeActivity.class);
         this.clickListener.fragment.startActivity(intent, null);
      }

   }
}
