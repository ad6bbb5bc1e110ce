package app.driver.jobs;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;

public final class DropStopErrorHandler implements io.reactivex.functions.Consumer {
   public final ConfirmJobClickListener clickListener;
   public final BaseActivity activityRef;

   public DropStopErrorHandler(ConfirmJobClickListener clickListener, BaseActivity activityRef) {
      this.clickListener = clickListener;
      this.activityRef = activityRef;
   }

   /**
    * Progress is hidden first. The host activity is then passed on exactly as fragment.getActivity() returns
    * it, with no null check here.
    */
   @Override
   public void accept(Object value) {
      Throwable error = (Throwable) value;
      ((BaseActivity)this.activityRef).hideProgress();
      android.support.v4.app.FragmentActivity hostActivity = this.clickListener.fragment.getActivity();
      ErrorDialogs.showError(error, ErrorDialogs.buildMessage("Can not drop next stop: "), hostActivity, 1);
   }
}
