package app.driver.jobs;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;

public final class LocationErrorHandler<T> implements d.a.d.b_2 {
   public final LocationReportClickListener clickListener;
   public final e.e.b.n activityRef;

   public LocationErrorHandler(LocationReportClickListener clickListener, e.e.b.n activityRef) {
      this.clickListener = clickListener;
      this.activityRef = activityRef;
   }

   @Override
   public void accept(Object value) {
      // Progress is hidden first. The host activity is then passed on exactly as fragment.e()
      // returns it, with no null check here.
      Throwable error = (Throwable) value;
      ((BaseActivity)this.activityRef.a).hideProgress();
      a.b.h.a.l_2 hostActivity = this.clickListener.fragment.e();
      ErrorDialogs.showError(error, ErrorDialogs.buildMessage("Can get information about your current location: "), hostActivity, 1);
   }
}
