/*
 * Error path of the set-destination request started from the drop-off dialog.
 */
package app.driver.jobs;

import android.support.v4.app.FragmentActivity;

import com.mivetix.transitdriver.activities.BaseActivity;

import app.common.ui.messages.ErrorDialogs;
import io.reactivex.functions.Consumer;

public final class SetDestinationError<T> implements Consumer<Throwable> {
    public final DropOffConfirmListener parent;

    public SetDestinationError(DropOffConfirmListener dropOffConfirmListener) {
        this.parent = dropOffConfirmListener;
    }

    @Override
    public void accept(Throwable throwable) {
        // Hides progress first, skipping it when the host was not a BaseActivity. It then shows
        // the error under a fixed prefix and schedules a fragment refresh.
        BaseActivity activity = this.parent.dropOffDialog.activity;
        if (activity != null) {
            activity.hideProgress();
        }

        FragmentActivity fragmentActivity = this.parent.dropOffDialog.arrivalListener.fragment.getActivity();
        ErrorDialogs.showError(throwable, ErrorDialogs.newBuilder("Cant not set destination: "), fragmentActivity, 1);
        this.parent.dropOffDialog.arrivalListener.fragment.scheduleRefresh();
    }
}
