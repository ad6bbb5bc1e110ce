package app.driver.jobs;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;

public final class AddStopErrorHandler<T> implements d.a.d.b_2 {
   public final AddStopConfirmListener confirmListener;

   public AddStopErrorHandler(AddStopConfirmListener confirmListener) {
      this.confirmListener = confirmListener;
   }

   /**
    * Progress is hidden first. The host activity is then passed on exactly as fragment.e() returns
    * it, with no null check here.
    */
   @Override
   public void accept(Object value) {
      Throwable error = (Throwable) value;
      ((BaseActivity)this.confirmListener.dialogHandler.activityRef.a).hideProgress();
      a.b.h.a.l_2 hostActivity = this.confirmListener.dialogHandler.flow.fragment.e();
      ErrorDialogs.showError(error, ErrorDialogs.buildMessage("Can not add stop: "), hostActivity, 1);
   }
}
