package com.mivetix.transitdriver.activities;

import a.b.i.a.m;

import android.os.Bundle;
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

import e.c_2;
import e.g_2;

import java.util.List;

import unnamed.ChargeDialogClickListener;

public final class ChargeActivity extends BaseActivity implements DoubleValueCallback {

    public RecyclerView mChargesListRecyclerView;
    public TextView         mTotal;
    public Button         mSubmitButton;

    public ChargeAdapter mAdapter;
    public m             mDialog;
    public boolean       mIsLoading;

    public final c_2 mAPIService = d.a.g.a_2.a(ChargesProviderAction.INSTANCE); //SERVICE AND API

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charge);

        mChargesListRecyclerView = (RecyclerView) findViewById(R.id.rv_ChargesList);
        mTotal = (TextView) findViewById(R.id.textTotal);
        mSubmitButton = (Button) findViewById(R.id.buttonSubmit);

        mSubmitButton.setOnClickListener(new SubmitChargesClickListener(this));

        showLoading();

        ApiService service = (ApiService) ((g_2) mAPIService).a();
        String token = AppLog.INSTANCE.getState().token;
        Stops currentStop = AppLog.INSTANCE.getState().currentStop;
        String confirmationNumber;
        // A missing stop or confirmation number is sent as an empty string.
        if (currentStop == null || (confirmationNumber = currentStop.getConfirmationNumber()) == null) {
            confirmationNumber = "";
        }
        // The driver id stays empty unless both the user config and its data are present.
        String driverId = "";
        UserConfigResultModel userConfig = AppLog.INSTANCE.getState().userConfig;
        if (userConfig != null) {
            ConfigData data = userConfig.getData();
            if (data != null) {
                driverId = String.valueOf(data.getDriverID());
            }
        }
        // Successful results go to ChargesLoadHandler and failures to ChargesErrorHandler. Both
        // are bound to this activity.
        service.getCharges(token, confirmationNumber, driverId)
          .b(d.a.h.e_2.a())
          .a(d.a.a.a.b_2.a())
          .a(
                          new ChargesLoadHandler(this),
                          new ChargesErrorHandler(this));
    }

    /**
     * Each item adds a line "name: $value0". A value of 12.5 shows as "$12.50", and 12.25 shows as
     * "$12.250". An empty list leaves only the header text.
     */
    public final void showConfirmationDialog(final List<SubmitChargeItem> items, final e.e.a.a_2<e.k_2> success) {

        String message = "";
        for(SubmitChargeItem item : items) {
            message = new StringBuilder().append(message).append(item.getDisplayName()).append(": $").append(item.getValue()).append("0\n\n").toString();
        }

        m.a_2 builder = new m.a_2(this);
        builder.a_5.f = "Verify Charge";
        builder.a_5.h = "Please ensure all charges below are correct.\n\n" + message;
        builder.a_5.l = "GO BACK";
        // GO BACK gets a listener tagged 0 holding this activity. SET CHARGES gets one tagged 1
        // holding success.
        builder.a_5.n = new ChargeDialogClickListener(0, this);
        builder.a_5.i = "SET CHARGES";
        builder.a_5.k = new ChargeDialogClickListener(1, success);
        mDialog = builder.a();

        if(mDialog != null) {
            mDialog.show();
        }

    }

    @Override public void onAmount(double total) {
        // Prints the raw double without rounding, for example 12.5 becomes "$12.5".
        mTotal.setText("$" + total);
    }
}
