/*
 * Receives a geocoded location for the location-report flow, hides the progress indicator and asks
 * the driver to confirm a new stop at the first result's formatted address. Ok hands the location
 * to AddStopConfirmListener, which sends the request. No is handled by
 * DialogDismissListener.POSITIVE.
 */
package app.driver.jobs;

import android.app.AlertDialog;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.FormatedLocation;
import com.mivetix.transitdriver.models.LocationResultModal;

import unnamed.DialogDismissListener;

public final class AddStopDialogHandler implements io.reactivex.functions.Consumer {
   public final LocationReportClickListener flow;
   public final BaseActivity activityRef;

   public AddStopDialogHandler(LocationReportClickListener flow, BaseActivity activityRef) {
      this.flow = flow;
      this.activityRef = activityRef;
   }

   @Override
   public void accept(Object value) {
      LocationResultModal location = (LocationResultModal) value;
      ((BaseActivity)this.activityRef).hideProgress();
      AlertDialog.Builder builder = new AlertDialog.Builder(this.flow.fragment.getActivity());
      // The dialog is not cancelable, so back or an outside tap cannot close it and only a button
      // ends it.
      builder.setCancelable(false);
      builder.setTitle((CharSequence)"Add stop");
      builder.setMessage((CharSequence)(new StringBuilder()).append("New stop at ").append(((FormatedLocation)location.getResults().get(0)).getFormatted_address()).toString());
      builder.setPositiveButton((CharSequence)"Ok", new AddStopConfirmListener(this, location));
      builder.setNegativeButton((CharSequence)"No", DialogDismissListener.POSITIVE);
      builder.show();
   }
}
