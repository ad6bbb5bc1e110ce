/*
 * Screen that loads the charges for the current stop and lets the driver submit them. onCreate
 * binds the views, shows a loading state and fetches charges on an IO thread. The request uses the
 * shared state's token, the current stop's confirmation number and the driver id, and hands
 * results and errors to handler objects on the main thread. Totals arrive through onAmount, and
 * showConfirmationDialog lists the items before a success callback can run. onDestroy disposes the
 * pending request.
 */
package com.mivetix.transitdriver.activities;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import app.api.ApiService;
import app.charge.ChargeAdapter;
import app.driver.jobs2.AppLog;
import app.driver2.ChargesErrorHandler;
import app.driver2.ChargesLoadHandler;
import app.driver2.ChargesProviderAction;
import app.driver2.DoubleValueCallback;
import app.driver2.SubmitChargesClickListener;

import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.models.ConfigData;
import com.mivetix.transitdriver.models.Stops;
import com.mivetix.transitdriver.models.SubmitChargeItem;
import com.mivetix.transitdriver.models.UserConfigResultModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import unnamed.ChargeDialogClickListener;

public final class ChargeActivity extends BaseActivity implements DoubleValueCallback {

    public RecyclerView mChargesListRecyclerView;
    public TextView         mTotal;
    public Button         mSubmitButton;

    public ChargeAdapter mAdapter;
    public AlertDialog   mDialog;
    public boolean       mIsLoading;
    private Disposable   mChargesDisposable;

    /**
     * The service is created on the first getValue and then reused by onCreate and getApiService.
     */
    public final Lazy mAPIService = LazyKt.lazy(ChargesProviderAction.INSTANCE); //SERVICE AND API

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charge);

        mChargesListRecyclerView = (RecyclerView) findViewById(R.id.rv_ChargesList);
        mTotal = (TextView) findViewById(R.id.textTotal);
        mSubmitButton = (Button) findViewById(R.id.buttonSubmit);

        mSubmitButton.setOnClickListener(new SubmitChargesClickListener(this));

        showLoading();

        ApiService service = (ApiService) mAPIService.getValue();
        String token = AppLog.INSTANCE.getState().lastMessage;
        Stops currentStop = AppLog.INSTANCE.getState().currentStop;
        String confirmationNumber;
        // A missing stop or a missing confirmation number sends an empty string rather than null.
        if (currentStop == null || (confirmationNumber = currentStop.getConfirmationNumber()) == null) {
            confirmationNumber = "";
        }
        // Stays empty when no user config or config data is loaded; otherwise it holds the numeric
        // driver id as text.
        String driverId = "";
        UserConfigResultModel userConfig = AppLog.INSTANCE.getState().userConfig;
        if (userConfig != null) {
            ConfigData data = userConfig.getData();
            if (data != null) {
                driverId = String.valueOf(data.getDriverID());
            }
        }
        // Kept so onDestroy can dispose the request, which stops further callbacks into the
        // destroyed activity.
        mChargesDisposable = service.getCharges(token, confirmationNumber, driverId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
                          new ChargesLoadHandler(this),
                          new ChargesErrorHandler(this));
    }

    @Override protected void onDestroy() {
        if (mChargesDisposable != null) {
            mChargesDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Each item adds a line "name: $value" with two decimal places. A value of 12.5 shows as
     * "$12.50", and 12.25 shows as "$12.25". An empty list leaves only the header text.
     */
    public final void showConfirmationDialog(final List<SubmitChargeItem> items, final Function0<Unit> success) {

        String message = "";
        for(SubmitChargeItem item : items) {
            message = new StringBuilder().append(message).append(item.getDisplayName()).append(": $").append(String.format(Locale.US, "%.2f", item.getValue())).append("\n\n").toString();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Verify Charge");
        builder.setMessage("Please ensure all charges below are correct.\n\n" + message);
        // Listener index 0 is paired with this activity and index 1 with the success callback;
        // what each button does is decided inside ChargeDialogClickListener.
        builder.setNegativeButton("GO BACK", new ChargeDialogClickListener(0, this));
        builder.setPositiveButton("SET CHARGES", new ChargeDialogClickListener(1, success));
        mDialog = builder.create();

        if(mDialog != null) {
            mDialog.show();
        }

    }

    /**
     * Static accessor for the lazy service; it creates the service on first use if nothing has
     * yet.
     */
    public static ApiService getApiService(ChargeActivity activity) { return (ApiService) activity.mAPIService.getValue(); }

    @Override public void onAmount(double total) {
        // Concatenates the raw double, so 12.5 shows as $12.5 here, not $12.50 as in the
        // confirmation dialog.
        mTotal.setText("$" + total);
    }
}
