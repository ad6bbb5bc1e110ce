/*
 * Handles the add-stop API response for the location-report flow. On success it shows a toast and
 * schedules a fragment refresh, leaving progress as it is. On failure it hides progress and shows
 * a toast with "Can not add stop: " followed by the server's message.
 */
package app.driver.jobs;

import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.RequestResultModel;

import app.common.ui.messages.ErrorDialogs;

public final class AddStopResultHandler<T> implements io.reactivex.functions.Consumer {
   public final AddStopConfirmListener confirmListener;

   public AddStopResultHandler(AddStopConfirmListener confirmListener) {
      this.confirmListener = confirmListener;
   }

   @Override
   public void accept(Object value) {
      RequestResultModel result = (RequestResultModel) value;
      if (result.getSuccess()) {
         ErrorDialogs.showToast(this.confirmListener.dialogHandler.flow.fragment, "Stop added!", Toast.LENGTH_LONG);
         this.confirmListener.dialogHandler.flow.fragment.scheduleRefresh();
      } else {
         ((BaseActivity)this.confirmListener.dialogHandler.activityRef).hideProgress();
         // Unlike the success branch, this builds the toast directly against the fragment's host
         // activity.
         Toast.makeText(this.confirmListener.dialogHandler.flow.fragment.getActivity(), (CharSequence)ErrorDialogs.buildMessage("Can not add stop: ").append(result.getResult().getMessage()).toString(), Toast.LENGTH_LONG).show();
      }

   }
}
