package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;
import app.trip.CompletionListener;
import app.trip.OperationResult;

import app.detection.GallevoImpl;

public class ExternalTeardownTask extends GallevoImpl.CallbackTask {

  public final Context context;

  public ExternalTeardownTask(CompletionListener callback, Context context) {
    super(callback);
    this.context = context;
  }

  @Override
  public OperationResult runTask() {
    GallevoImpl sdk = GallevoImpl.getInstance(context);
    SdkUtils.logMessage(
        "GallevoImpl",
        "doOnHandler",
        Log.DEBUG,
        "Roadmetric: Calling teardown as external message on handler");
    // With no GallevoImpl instance there is nothing to tear down, so this reports success. Unlike the
    // public API task, the call is not instrumented.
    if (sdk != null) {
      return sdk.tearDown(context.getApplicationContext());
    }
    return OperationResult.success();
  }
}
