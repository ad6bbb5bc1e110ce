/*
 * Handles the add-stop API response for the sync-location flow. Success shows the toast "Stop
 * added!" and schedules a refresh of the jobs fragment, while failure shows a toast with a fixed
 * message and no server detail.
 */
package app.driver.jobs;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.RequestResultModel;

import app.common.ui.messages.ErrorDialogs;

public final class AddStopSuccessHandler<T> implements io.reactivex.functions.Consumer {
   public final AddStopDialogConfirmListener confirmListener;

   public AddStopSuccessHandler(AddStopDialogConfirmListener confirmListener) {
      this.confirmListener = confirmListener;
   }

   @Override
   public void accept(Object value) {
      // Success leaves progress running for the refresh, and only failure hides it. activityRef
      // must hold a BaseActivity, or the cast throws.
      if (((RequestResultModel) value).getSuccess()) {
         // ErrorDialogs.showToast takes the fragment itself rather than its activity.
         ErrorDialogs.showToast(this.confirmListener.dialogShower.flow.fragment, "Stop added!", Toast.LENGTH_LONG);
         this.confirmListener.dialogShower.flow.fragment.scheduleRefresh();
      } else {
         ((BaseActivity)this.confirmListener.dialogShower.activityRef).hideProgress();
         // Unlike AddStopResultHandler, this does not show the server's message, only a fixed
         // text.
         ErrorDialogs.showToast(this.confirmListener.dialogShower.flow.fragment, "Can not add stop! ", Toast.LENGTH_LONG);
      }

   }
}
