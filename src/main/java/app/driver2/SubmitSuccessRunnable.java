/*
 * Completes a successful charge submission: toasts a confirmation, hides progress, marks
 * chargesSubmitted in AppLog's shared state, opens HandDrawSignatureActivity when the activity's
 * mIsLoading flag is set, and then finishes the charge activity.
 */
package app.driver2;

import android.content.Intent;
import android.widget.Toast;

import com.mivetix.transitdriver.activities.ChargeActivity;
import com.mivetix.transitdriver.activities.HandDrawSignatureActivity;
import com.mivetix.transitdriver.models.SubmitChargeResponseModel;

import app.driver.jobs2.AppLog;

public final class SubmitSuccessRunnable implements Runnable {
    public final SubmitResponseHandler handler;

    @Override
    public final void run() {
        Toast.makeText(this.handler.parent.parent.activity, "Charges submitted!", Toast.LENGTH_LONG).show();
        this.handler.parent.parent.activity.hideProgress();
        AppLog.getState().chargesSubmitted = true;
        // mIsLoading holds the closeout-signature requirement stored by ChargesLoadHandler; the
        // signature screen is started before finish so it replaces this one.
        if (this.handler.parent.parent.activity.mIsLoading) {
            Intent intent = new Intent(this.handler.parent.parent.activity, HandDrawSignatureActivity.class);
            this.handler.parent.parent.activity.startActivity(intent);
        }
        this.handler.parent.parent.activity.finish();
    }

    /**
     * The response model is accepted but not kept.
     */
    public SubmitSuccessRunnable(SubmitResponseHandler submitResponseHandler, SubmitChargeResponseModel submitChargeResponseModel) {
        this.handler = submitResponseHandler;
    }
}
