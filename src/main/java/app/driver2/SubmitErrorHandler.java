/*
 * Error consumer for the charge submission: reaches the ChargeActivity through SubmitChargesAction
 * and its click listener, hides progress, and shows an error dialog built from the prefix "Can not
 * submit charges: " and the throwable.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.ChargeActivity;

import app.common.ui.messages.ErrorDialogs;
import io.reactivex.functions.Consumer;

public final class SubmitErrorHandler<T> implements Consumer<Throwable> {
    public final SubmitChargesAction parent;

    @Override
    public void accept(Throwable th) {
        this.parent.parent.activity.hideProgress();
        ChargeActivity chargeActivity = this.parent.parent.activity;
        ErrorDialogs.showError(th, ErrorDialogs.buildMessage("Can not submit charges: "), chargeActivity, 1);
    }

    public SubmitErrorHandler(SubmitChargesAction submitChargesAction) {
        this.parent = submitChargesAction;
    }
}
