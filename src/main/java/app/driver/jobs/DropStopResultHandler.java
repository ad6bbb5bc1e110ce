package app.driver.jobs;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.RequestResultModel;

import app.common.ui.messages.ErrorDialogs;

public final class DropStopResultHandler<T> implements d.a.d.b_2 {
   public final ConfirmJobClickListener clickListener;
   public final e.e.b.n activityRef;

   public DropStopResultHandler(ConfirmJobClickListener clickListener, e.e.b.n activityRef) {
      this.clickListener = clickListener;
      this.activityRef = activityRef;
   }

   /**
    * Success leaves progress running for the refresh, and only failure hides it. activityRef.a
    * must hold a BaseActivity, or the cast throws.
    */
   @Override
   public void accept(Object value) {
      if (((RequestResultModel) value).getSuccess()) {
         ErrorDialogs.showToast(this.clickListener.fragment, "Dropped next stop!", 1);
         this.clickListener.fragment.scheduleRefresh();
      } else {
         ((BaseActivity)this.activityRef.a).hideProgress();
         ErrorDialogs.showToast(this.clickListener.fragment, "Can not drop next stop!", 1);
      }

   }
}
