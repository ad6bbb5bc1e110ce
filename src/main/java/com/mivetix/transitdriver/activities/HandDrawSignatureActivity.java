package com.mivetix.transitdriver.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Toast;

import app.driver.ResourceIds;
import app.api.ApiService;
import app.driver.jobs2.AppLog;
import app.driver.jobs2.DeviceUtils;
import app.driver2.DisposableFactoryAction;
import app.driver2.DriverSignatureFlag;
import app.driver2.FunctionConsumer;
import app.driver2.PrintStackTraceFunction;
import app.driver2.ServiceProvider;
import app.driver2.StackTracePrinter;

import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.models.JobModel;
import com.mivetix.transitdriver.models.UploadImageRequestResultModel;

import d.a.e_2;

import e.c_2;
import e.g_2;

import i.F;
import i.G;
import i.P;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.SignatureErrorConsumer;
import unnamed.SignatureUploadResultConsumer;
import unnamed.SignatureViewConsumer;

/**
 * Captures a hand-drawn signature and uploads it as a driver or a reservation signature, depending
 * on isDriverSignature.
 */
public final class HandDrawSignatureActivity extends BaseActivity {

    public HashMap viewCache;
    public final c_2 mAPIService            = d.a.g.a_2.a(ServiceProvider.INSTANCE); //SERVICE AND API
    /**
     * This flag picks both the header text and the upload endpoint.
     */
    public final c_2 isDriverSignature      = d.a.g.a_2.a(new DriverSignatureFlag(this)); //VALUE
    public final c_2 compositeDisposable    = d.a.g.a_2.a(DisposableFactoryAction.INSTANCE); //VALUE

    /**
     * On failure the activity hides loading, shows the error message and finishes. A finished
     * upload also ends the activity.
     */
    public static final void onUploadFailed(HandDrawSignatureActivity activity, Throwable error) {
        activity.hideLoading();
        Toast.makeText(activity, "Can not update your signature: " + error.getMessage(), 1).show();
        activity.finish();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hand_draw_signature);

        // A missing button throws here, before any subscription is made.
        AppCompatButton clearButton = (AppCompatButton) findCachedViewById(ResourceIds.btn_clear);
        if (clearButton == null) {
            throw new NullPointerException("view == null");
        }
        // Clicks go through a 300 ms window and are observed on the scheduler from d.a.a.a.b_2.
        // The subscription joins the composite that onDestroy releases.
        getCompositeDisposable().b(
                        new c.f.a.b.a_2(clearButton).b(300L, TimeUnit.MILLISECONDS)
                                                              .a(d.a.a.a.b_2.a())
                                                              .a(
                                                                              new SignatureViewConsumer<Object>(0,this),
                                                                 new FunctionConsumer(PrintStackTraceFunction.INSTANCE)));

        // Same setup as the clear button, but with consumer tag 1.
        AppCompatButton doneButton = (AppCompatButton) findCachedViewById(ResourceIds.btn_done);
        if (doneButton == null) {
            throw new NullPointerException("view == null");
        }
        getCompositeDisposable().b(
                        new c.f.a.b.a_2(doneButton).
                                                              b(300L, TimeUnit.MILLISECONDS)
                                                              .a(d.a.a.a.b_2.a())
                                                              .a(
                                                                              new SignatureViewConsumer<Object>(1,this),
                                                                 new FunctionConsumer(StackTracePrinter.INSTANCE)));

        ((AppCompatTextView) findCachedViewById(ResourceIds.header)).setText(isDriverSignature() ? R.string.driver_signature : R.string.passenger_signature);
    }

    public static final void onUploadFinished(HandDrawSignatureActivity activity, UploadImageRequestResultModel model) {
        activity.hideLoading();
        // The toast text follows getSuccess(). On failure it appends the result's message.
        Toast.makeText(activity,
                model.getSuccess() ? "Updated your signature!"
                : "Can not update your signature now: " + model.getResult().getMessage(),
                1).show();
        activity.finish();
    }

    @SuppressLint("CheckResult") public final void uploadSignature(final Bitmap signature) {
        File file = DeviceUtils.saveBitmapToCache(signature,this);

        G.b_2 body = G
                .b_2
                .a("image",
                   "image.png",
                   P.a(F.a("image/*"),
                       file));

        // The confirmation number stays empty unless a current job has one.
        String confirmationNumber = "";
        JobModel currentJob = AppLog.INSTANCE.getState().currentJob;
        if (currentJob != null) {
            String jobConfirmationNumber = currentJob.getConfirmation_number();
            if (jobConfirmationNumber != null) {
                confirmationNumber = jobConfirmationNumber;
            }
        }

        e_2 task;
        SignatureUploadResultConsumer<UploadImageRequestResultModel> resultConsumer;
        SignatureErrorConsumer<Throwable> errorConsumer;

        // Both endpoints take the token, confirmation number, referenceId and body. Consumers are
        // tagged 0 for driver and 1 for reservation.
        if (isDriverSignature()) {
            task = ((ApiService) ((g_2) mAPIService).a()).uploadDriverSignature(
                            AppLog.INSTANCE.getState().token,
                            confirmationNumber,
                            AppLog.INSTANCE.getState().referenceId, body)
                       .b(d.a.h.e_2.a())
                       .a(d.a.a.a.b_2.a());
            resultConsumer = new SignatureUploadResultConsumer<UploadImageRequestResultModel>(0,this);
            errorConsumer = new SignatureErrorConsumer<Throwable>(0,this);
        } else {

            task = ((ApiService) ((g_2) mAPIService).a()).uploadReservationSignature(AppLog.INSTANCE.getState().token,
                                                          confirmationNumber,
                                                          AppLog.INSTANCE.getState().referenceId, body)
                            .b(d.a.h.e_2.a())
                            .a(d.a.a.a.b_2.a());
            resultConsumer = new SignatureUploadResultConsumer<UploadImageRequestResultModel>(1,this);
            errorConsumer = new SignatureErrorConsumer<Throwable>(1,this);
        }
        // This subscription is not added to the composite disposable, so onDestroy does not
        // dispose it.
        task.a(resultConsumer, errorConsumer);
    }

    public static final void startUpload(HandDrawSignatureActivity activity, Bitmap signature) {
        activity.uploadSignature(signature);
    }

    // Looks views up once and keeps them by id
    public View findCachedViewById(int id) {
        // The map is created on first use. A null lookup is stored, but because null reads as
        // missing it is looked up again next time.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // The composite holds the two button subscriptions made in onCreate.
        getCompositeDisposable().e();
        getCompositeDisposable().a();
    }

    public final d.a.b.a_2 getCompositeDisposable() {
        return (d.a.b.a_2) ((g_2) compositeDisposable).a();
    }

    /**
     * Unboxes the provided value, so a null from the provider throws NullPointerException.
     */
    public final boolean isDriverSignature() {
        return (Boolean) ((g_2) isDriverSignature).a();
    }
}
