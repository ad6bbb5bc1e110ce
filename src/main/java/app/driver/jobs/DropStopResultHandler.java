/*
 * Handles the drop-next-stop API response in the ConfirmJobClickListener flow. Success shows the
 * toast "Dropped next stop!" and schedules a refresh of the jobs fragment. Failure hides progress
 * and shows a toast with a fixed failure message.
 */
package app.driver.jobs;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.RequestResultModel;

import app.common.ui.messages.ErrorDialogs;

public final class DropStopResultHandler implements io.reactivex.functions.Consumer {
   public final ConfirmJobClickListener clickListener;
   public final BaseActivity activityRef;

   public DropStopResultHandler(ConfirmJobClickListener clickListener, BaseActivity activityRef) {
      this.clickListener = clickListener;
      this.activityRef = activityRef;
   }

   /**
    * Success leaves progress running for the refresh, and only failure hides it. activityRef
    * must hold a BaseActivity, or the cast throws.
    */
   @Override
   public void accept(Object value) {
      // The response is cast to RequestResultModel, and any other type throws ClassCastException.
      if (((RequestResultModel) value).getSuccess()) {
         ErrorDialogs.showToast(this.clickListener.fragment, "Dropped next stop!", Toast.LENGTH_LONG);
         this.clickListener.fragment.scheduleRefresh();
      } else {
         ((BaseActivity)this.activityRef).hideProgress();
         // The server's message is not shown, because the failure text is fixed.
         ErrorDialogs.showToast(this.clickListener.fragment, "Can not drop next stop!", Toast.LENGTH_LONG);
      }

   }
}
