/*
 * Reply handler for the stop-status update started by CloseStopClickListener. It logs every reply
 * before checking it.
 */
package app.driver.jobs;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.BaseActivity;
import com.mivetix.transitdriver.models.RequestResultModel;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Ref;

public final class StopUpdateResultHandler implements Consumer<RequestResultModel> {
    public final CloseStopClickListener owner;
    /**
     * The activity whose progress the reply hides.
     */
    public final BaseActivity activity;

    public StopUpdateResultHandler(CloseStopClickListener owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void accept(RequestResultModel it) {
        Log.d("Close stop", it.toString());
        String message;
        // On success only a refresh is scheduled and progress is left unchanged. On failure
        // progress is hidden and a fixed error toast appears, so the activity must be non-null for
        // that path.
        if (it.getSuccess()) {
            this.owner.fragment.scheduleRefresh();

        } else {
            message = "Error! Can not update stop status";
            ((BaseActivity) this.activity).hideProgress();

            FragmentActivity fragmentActivity = this.owner.fragment.getActivity();

            Toast.makeText(fragmentActivity, message, Toast.LENGTH_LONG).show();
        }

    }
}
