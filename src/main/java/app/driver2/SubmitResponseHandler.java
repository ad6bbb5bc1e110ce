/*
 * Handles the submit reply: a successful response schedules SubmitSuccessRunnable one second
 * later, and progress stays visible until it runs.
 */
package app.driver2;

import android.os.Handler;
import android.widget.Toast;

import com.mivetix.transitdriver.models.SubmitChargeResponseModel;

import io.reactivex.functions.Consumer;

public final class SubmitResponseHandler<T> implements Consumer<SubmitChargeResponseModel> {
    public final SubmitChargesAction parent;

    @Override
    public void accept(SubmitChargeResponseModel submitChargeResponseModel) {
        if (submitChargeResponseModel.getSuccess()) {
            // new Handler() binds to the current thread's looper; this consumer runs on the main
            // thread because of observeOn in SubmitChargesAction.
            new Handler().postDelayed(new SubmitSuccessRunnable(this, submitChargeResponseModel), 1000L);
        } else {
            // A failure hides the progress and shows a long toast.
            this.parent.parent.activity.hideProgress();
            Toast.makeText(this.parent.parent.activity, "Can not submit charges!", Toast.LENGTH_LONG).show();
        }
    }

    public SubmitResponseHandler(SubmitChargesAction submitChargesAction) {
        this.parent = submitChargesAction;
    }
}
