/*
 * Screen where the driver or a passenger draws a signature that is uploaded for the current job.
 * onCreate wires throttled clear and done buttons to SignatureViewConsumer instances and sets the
 * header from a lazily read driver flag. uploadSignature saves the bitmap to the cache, wraps it
 * as a multipart image and sends it to the driver or reservation endpoint chosen by that flag. The
 * static onUploadFinished and onUploadFailed hide the loading state, show a toast and finish the
 * activity. Click subscriptions live in a lazy composite that onDestroy releases.
 */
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

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.SignatureErrorConsumer;
import unnamed.SignatureUploadResultConsumer;
import unnamed.SignatureViewConsumer;

public final class HandDrawSignatureActivity extends BaseActivity {

    /**
     * Filled by findCachedViewById and created on the first lookup.
     */
    public HashMap viewCache;
    public final Lazy mAPIService            = LazyKt.lazy(ServiceProvider.INSTANCE); //SERVICE AND API
    /**
     * Computed once per activity by DriverSignatureFlag, so the header and the upload endpoint
     * always agree.
     */
    public final Lazy isDriverSignature      = LazyKt.lazy(new DriverSignatureFlag(this)); //VALUE
    public final Lazy compositeDisposable    = LazyKt.lazy(DisposableFactoryAction.INSTANCE); //VALUE

    /**
     * Shows the throwable's message; a null message prints as the text null.
     */
    public static final void onUploadFailed(HandDrawSignatureActivity activity, Throwable error) {
        activity.hideLoading();
        Toast.makeText(activity, "Can not update your signature: " + error.getMessage(), Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hand_draw_signature);

        // Looked up through the cache; a missing view throws here rather than later inside RxView.
        AppCompatButton clearButton = (AppCompatButton) findCachedViewById(ResourceIds.btn_clear);
        if (clearButton == null) {
            throw new NullPointerException("view == null");
        }
        // Clicks go through a 300 ms window and are observed on the main thread.
        // The subscription joins the composite that onDestroy releases.
        getCompositeDisposable().add(
                        RxView.clicks(clearButton).throttleFirst(300L, TimeUnit.MILLISECONDS)
                                                              .observeOn(AndroidSchedulers.mainThread())
                                                              .subscribe(
                                                                              new SignatureViewConsumer<Object>(0,this),
                                                                 new FunctionConsumer(PrintStackTraceFunction.INSTANCE)));

        AppCompatButton doneButton = (AppCompatButton) findCachedViewById(ResourceIds.btn_done);
        if (doneButton == null) {
            throw new NullPointerException("view == null");
        }
        getCompositeDisposable().add(
                        RxView.clicks(doneButton).
                                                              throttleFirst(300L, TimeUnit.MILLISECONDS)
                                                              .observeOn(AndroidSchedulers.mainThread())
                                                              .subscribe(
                                                                              new SignatureViewConsumer<Object>(1,this),
                                                                 new FunctionConsumer(StackTracePrinter.INSTANCE)));

        ((AppCompatTextView) findCachedViewById(ResourceIds.header)).setText(isDriverSignature() ? R.string.driver_signature : R.string.passenger_signature);
    }

    /**
     * Passes 1 as the duration, which is the value of Toast.LENGTH_LONG. The failure text comes
     * from the nested result's message.
     */
    public static final void onUploadFinished(HandDrawSignatureActivity activity, UploadImageRequestResultModel model) {
        activity.hideLoading();
        Toast.makeText(activity,
                model.getSuccess() ? "Updated your signature!"
                : "Can not update your signature now: " + model.getResult().getMessage(),
                1).show();
        activity.finish();
    }

    @SuppressLint("CheckResult") public final void uploadSignature(final Bitmap signature) {
        File file = DeviceUtils.saveBitmapToCache(signature,this);

        MultipartBody.Part body = MultipartBody.Part
                .createFormData("image",
                   "image.png",
                   RequestBody.create(MediaType.parse("image/*"),
                       file));

        // Stays empty when there is no current job or the job has no confirmation number.
        String confirmationNumber = "";
        JobModel currentJob = AppLog.INSTANCE.getState().currentJob;
        if (currentJob != null) {
            String jobConfirmationNumber = currentJob.getConfirmation_number();
            if (jobConfirmationNumber != null) {
                confirmationNumber = jobConfirmationNumber;
            }
        }

        Observable<UploadImageRequestResultModel> task;
        SignatureUploadResultConsumer<UploadImageRequestResultModel> resultConsumer;
        SignatureErrorConsumer<Throwable> errorConsumer;

        // Both endpoints take the same token, confirmation number, status and image. Only the
        // endpoint and the consumer index differ, 0 for the driver and 1 for the reservation.
        if (isDriverSignature()) {
            task = ((ApiService) mAPIService.getValue()).uploadDriverSignature(
                            AppLog.INSTANCE.getState().lastMessage,
                            confirmationNumber,
                            AppLog.INSTANCE.getState().lastStatus, body)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread());
            resultConsumer = new SignatureUploadResultConsumer<UploadImageRequestResultModel>(0,this);
            errorConsumer = new SignatureErrorConsumer<Throwable>(0,this);
        } else {

            task = ((ApiService) mAPIService.getValue()).uploadReservationSignature(AppLog.INSTANCE.getState().lastMessage,
                                                          confirmationNumber,
                                                          AppLog.INSTANCE.getState().lastStatus, body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
            resultConsumer = new SignatureUploadResultConsumer<UploadImageRequestResultModel>(1,this);
            errorConsumer = new SignatureErrorConsumer<Throwable>(1,this);
        }
        task.subscribe(resultConsumer, errorConsumer);
    }

    /**
     * Static forwarder to uploadSignature.
     */
    public static final void startUpload(HandDrawSignatureActivity activity, Bitmap signature) {
        activity.uploadSignature(signature);
    }

    // Looks views up once and keeps them by id
    public View findCachedViewById(int id) {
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

        // clear disposes the current subscriptions, and dispose then shuts the composite, so any
        // later add is disposed at once.
        getCompositeDisposable().clear();
        getCompositeDisposable().dispose();
    }

    public final CompositeDisposable getCompositeDisposable() {
        return (CompositeDisposable) compositeDisposable.getValue();
    }

    public final boolean isDriverSignature() {
        // Unboxes the value that DriverSignatureFlag computes once.
        return (Boolean) isDriverSignature.getValue();
    }
}
