package app.driver.jobs;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;

public final class AddStopFailureHandler<T> implements io.reactivex.functions.Consumer {
   public final AddStopDialogConfirmListener confirmListener;

   public AddStopFailureHandler(AddStopDialogConfirmListener confirmListener) {
      this.confirmListener = confirmListener;
   }

   @Override
   public void accept(Object value) {
      // Progress is hidden first. The host activity is then passed on exactly as fragment.getActivity()
      // returns it, with no null check here.
      Throwable error = (Throwable) value;
      ((BaseActivity)this.confirmListener.dialogShower.activityRef).hideProgress();
      android.support.v4.app.FragmentActivity hostActivity = this.confirmListener.dialogShower.flow.fragment.getActivity();
      ErrorDialogs.showError(error, ErrorDialogs.buildMessage("Can not add stop: "), hostActivity, 1);
   }
}
