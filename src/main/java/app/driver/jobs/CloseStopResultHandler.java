/*
 * Handles the close-stop API response and logs it. On success it schedules a refresh of the jobs
 * fragment and leaves progress as it is. On failure it hides progress and shows a toast if the
 * fragment still has a host activity.
 */
package app.driver.jobs;

import android.util.Log;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.RequestResultModel;

public final class CloseStopResultHandler<T> implements io.reactivex.functions.Consumer {
   public final InProgressJobsFragment fragment;
   public final BaseActivity activity;

   public CloseStopResultHandler(InProgressJobsFragment fragment, BaseActivity activity) {
      this.fragment = fragment;
      this.activity = activity;
   }

   @Override
   public void accept(Object value) {
      RequestResultModel result = (RequestResultModel) value;
      // The response is logged under the tag "Close stop" through the model's toString, for both
      // outcomes.
      Log.d("Close stop", result.toString());
      if (result.getSuccess()) {
         this.fragment.scheduleRefresh();
      } else {
         this.activity.hideProgress();
         android.support.v4.app.FragmentActivity hostActivity = this.fragment.getActivity();
         // Without a host activity the toast cannot be shown, so it is skipped.
         if (hostActivity == null) {
            return;
         }

         Toast.makeText(hostActivity, (CharSequence)"Error! Can update stop status", Toast.LENGTH_LONG).show();
      }

   }
}
