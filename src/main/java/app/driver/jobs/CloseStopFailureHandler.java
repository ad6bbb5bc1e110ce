/*
 * Error consumer for a close-stop request. It hides the activity's progress, then shows an error
 * dialog prefixed "Can't close stop: " on the fragment's host activity.
 */
package app.driver.jobs;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;

public final class CloseStopFailureHandler implements io.reactivex.functions.Consumer {
   public final InProgressJobsFragment fragment;
   public final BaseActivity activity;

   public CloseStopFailureHandler(InProgressJobsFragment fragment, BaseActivity activity) {
      this.fragment = fragment;
      this.activity = activity;
   }

   @Override
   public void accept(Object value) {
      Throwable error = (Throwable) value;
      // activity must be non-null. Progress is hidden first so that it stops even when no dialog
      // follows.
      this.activity.hideProgress();
      android.support.v4.app.FragmentActivity hostActivity = this.fragment.getActivity();
      // If the fragment has no host activity, no dialog is shown.
      if (hostActivity == null) {
         return;
      }

      ErrorDialogs.showError(error, ErrorDialogs.buildMessage("Can't close stop: "), hostActivity, 1);
   }
}
