/*
 * Error handler for the stop request started by StartStopClickListener. It hides the activity's
 * progress and shows the error under a fixed prefix.
 */
package app.driver.jobs;

import android.support.v4.app.FragmentActivity;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;
import io.reactivex.functions.Consumer;

public final class StopCloseErrorHandler implements Consumer<Throwable> {
    public final StartStopClickListener owner;
    public final BaseActivity activity;

    public StopCloseErrorHandler(StartStopClickListener startStopClickListener, BaseActivity activity) {
        this.owner = startStopClickListener;
        this.activity = activity;
    }

    @Override
    public void accept(Throwable t) {
        // The activity is not null-checked here, so it must be non-null when this handler is
        // built.
        this.activity.hideProgress();
        FragmentActivity fragmentActivity = this.owner.fragment.getActivity();

        ErrorDialogs.showError(t, ErrorDialogs.newBuilder("Can't made stop: "), fragmentActivity, 1);

    }
}
