/*
 * Error handler for the stop-status update started by CloseStopClickListener. It hides the
 * activity's progress and shows a fixed toast on the fragment's activity. The throwable itself is
 * neither shown nor logged.
 */
package app.driver.jobs;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Ref;

public final class StopUpdateErrorHandler implements Consumer<Throwable> {
    public final CloseStopClickListener owner;
    public final BaseActivity activity;

    public StopUpdateErrorHandler(CloseStopClickListener owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void accept(Throwable it) {

        // activity must be set. A null value throws before the toast is shown.
        BaseActivity progressActivity = (BaseActivity) this.activity;

        progressActivity.hideProgress();


        String message = "Error! Can not update stop status";
        FragmentActivity fragmentActivity = this.owner.fragment.getActivity();

        Toast.makeText(fragmentActivity, message, Toast.LENGTH_LONG).show();
    }
}
