package app.driver.jobs;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;

public final class LocationFailureHandler implements io.reactivex.functions.Consumer {
   public final SyncLocationClickListener clickListener;
   public final BaseActivity activityRef;

   public LocationFailureHandler(SyncLocationClickListener clickListener, BaseActivity activityRef) {
      this.clickListener = clickListener;
      this.activityRef = activityRef;
   }

   @Override
   public void accept(Object value) {
      // Progress is hidden first. The host activity is then passed on exactly as fragment.getActivity()
      // returns it, with no null check here.
      Throwable error = (Throwable) value;
      ((BaseActivity)this.activityRef).hideProgress();
      android.support.v4.app.FragmentActivity hostActivity = this.clickListener.fragment.getActivity();
      ErrorDialogs.showError(error, ErrorDialogs.buildMessage("Can get information about your current location: "), hostActivity, 1);
   }
}
