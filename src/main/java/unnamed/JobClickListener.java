/*
 * Forwards start and finish taps on a current-job row to the adapter's job listener. It reads the
 * JobModel from a Kotlin Ref.ObjectRef holder at click time, so it uses whatever job the holder
 * contains then.
 */
package unnamed;

import android.view.View;

import app.charge.CurrentJobAdapter;
import app.api.JobListener;

import com.mivetix.transitdriver.models.JobModel;

import kotlin.jvm.internal.Ref;

public final class JobClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                // Start checks the listener for null and skips quietly. Finish, at id 1, does not
                // check, so it throws if no listener is set.
                JobListener jobListener = ((CurrentJobAdapter)presenter).getIJobItemBaseListener();
                if (jobListener != null) {
                    jobListener.onJobStarted((JobModel)((Ref.ObjectRef)holder).element);
                }
                break;

            case 1:
                ((CurrentJobAdapter)presenter).getIJobItemBaseListener().onJobFinished((JobModel)((Ref.ObjectRef)holder).element);
                break;
        }
    }

    public final int actionId;
    public final Object presenter;
    /**
     * A Ref.ObjectRef whose element must be a JobModel.
     */
    public final Object holder;
    public JobClickListener(int actionId, Object presenter, Object holder) {
        this.actionId = actionId;
        this.presenter = presenter;
        this.holder = holder;
    }
}
