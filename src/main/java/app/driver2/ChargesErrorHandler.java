package app.driver2;

import com.mivetix.transitdriver.activities.ChargeActivity;

import io.reactivex.functions.Consumer;

/**
 * Handles a failure while loading charges. Progress is hidden first, and the throwable goes on
 * with a fixed prefix.
 */
public final class ChargesErrorHandler<T> implements Consumer<Throwable> {
    public final ChargeActivity activity;

    @Override
    public void accept(Throwable th) {
        this.activity.hideProgress();
        ChargeActivity chargeActivity = this.activity;
        c.a.a.a.a_2.a(th, c.a.a.a.a_2.a("Can not get charges: "), chargeActivity, 1);
    }

    public ChargesErrorHandler(ChargeActivity chargeActivity) {
        this.activity = chargeActivity;
    }
}
