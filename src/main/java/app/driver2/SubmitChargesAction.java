/*
 * Confirmation action for submitting charges. When invoked, it shows progress, calls the API's
 * submitCharge with the stored lastMessage token, the current stop's confirmation number and the
 * prepared model, and routes the reply to SubmitResponseHandler or SubmitErrorHandler. The request
 * runs on the IO scheduler and its results arrive on the main thread, so both handlers can touch
 * views.
 */
package app.driver2;

import com.mivetix.transitdriver.activities.ChargeActivity;
import com.mivetix.transitdriver.models.Stops;
import com.mivetix.transitdriver.models.SubmitChargeModel;

import app.api.ApiService;
import app.driver.jobs2.AppLog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubmitChargesAction extends Lambda<Unit> implements Function0<Unit> {
    public final SubmitChargesClickListener parent;
    public final SubmitChargeModel model;

    public SubmitChargesAction(SubmitChargesClickListener submitChargesClickListener, SubmitChargeModel submitChargeModel) {
        super(0);
        this.parent = submitChargesClickListener;
        this.model = submitChargeModel;
    }

    @Override
    public Unit invoke() {
        // Progress goes up before the request, and each handler path hides it again: failure and
        // error at once, success after the delayed runnable.
        this.parent.activity.showProgress();
        ApiService apiService = ChargeActivity.getApiService(this.parent.activity);
        // The token is whatever the shared state's lastMessage field holds at invoke time, not
        // when the action was created.
        String token = AppLog.getState().lastMessage;
        Stops stops = AppLog.getState().currentStop;
        // currentStop must be set, because its confirmation number identifies the job being charged;
        // null throws.
        if (stops == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        apiService.submitCharge(token, stops.getConfirmationNumber(), this.model).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubmitResponseHandler(this), new SubmitErrorHandler(this));
        return Unit.INSTANCE;
    }
}
