/*
 * Handles a failed charges request: hides the activity's progress first, then shows an error
 * dialog built from the prefix "Can not get charges: " and the throwable, passing 1 as the last
 * argument.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.ChargeActivity;

import app.common.ui.messages.ErrorDialogs;
import io.reactivex.functions.Consumer;

public final class ChargesErrorHandler<T> implements Consumer<Throwable> {
    public final ChargeActivity activity;

    @Override
    public void accept(Throwable th) {
        this.activity.hideProgress();
        ChargeActivity chargeActivity = this.activity;
        ErrorDialogs.showError(th, ErrorDialogs.buildMessage("Can not get charges: "), chargeActivity, 1);
    }

    public ChargesErrorHandler(ChargeActivity chargeActivity) {
        this.activity = chargeActivity;
    }
}
