package app.driver.jobs;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;

public final class AddStopFailureHandler<T> implements d.a.d.b_2 {
   public final AddStopDialogConfirmListener confirmListener;

   public AddStopFailureHandler(AddStopDialogConfirmListener confirmListener) {
      this.confirmListener = confirmListener;
   }

   @Override
   public void accept(Object value) {
      // Progress is hidden first. The host activity is then passed on exactly as fragment.e()
      // returns it, with no null check here.
      Throwable error = (Throwable) value;
      ((BaseActivity)this.confirmListener.dialogShower.activityRef.a).hideProgress();
      a.b.h.a.l_2 hostActivity = this.confirmListener.dialogShower.flow.fragment.e();
      ErrorDialogs.showError(error, ErrorDialogs.buildMessage("Can not add stop: "), hostActivity, 1);
   }
}
