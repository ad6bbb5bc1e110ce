package app.driver.jobs;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;

public final class AddStopErrorHandler<T> implements io.reactivex.functions.Consumer {
   public final AddStopConfirmListener confirmListener;

   public AddStopErrorHandler(AddStopConfirmListener confirmListener) {
      this.confirmListener = confirmListener;
   }

   /**
    * Progress is hidden first. The host activity is then passed on exactly as fragment.getActivity() returns
    * it, with no null check here.
    */
   @Override
   public void accept(Object value) {
      Throwable error = (Throwable) value;
      ((BaseActivity)this.confirmListener.dialogHandler.activityRef).hideProgress();
      android.support.v4.app.FragmentActivity hostActivity = this.confirmListener.dialogHandler.flow.fragment.getActivity();
      ErrorDialogs.showError(error, ErrorDialogs.buildMessage("Can not add stop: "), hostActivity, 1);
   }
}
