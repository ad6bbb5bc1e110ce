package app.driver.jobs;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Ref;

/**
 * Network-failure path of the stop-status update. It shows the same text as a rejected reply, so
 * both failures look alike to the driver.
 */
public final class StopUpdateErrorHandler<T> implements Consumer<Throwable> {
    public final CloseStopClickListener owner;
    public final Ref.ObjectRef activity;

    public StopUpdateErrorHandler(CloseStopClickListener owner, Ref.ObjectRef activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void accept(Throwable it) {

        // element must hold a BaseActivity. A null value throws before the toast is shown.
        BaseActivity progressActivity = (BaseActivity) this.activity.element;

        progressActivity.hideProgress();


        String message = "Error! Can not update stop status";
        FragmentActivity fragmentActivity = this.owner.fragment.getActivity();

        Toast.makeText(fragmentActivity, message, 1).show();
    }
}
