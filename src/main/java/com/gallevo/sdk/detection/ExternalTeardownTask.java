package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import core.util.android.common.logging.support.SdkUtils;
import app.trip.CompletionListener;
import app.trip.OperationResult;

import core.sdk.app.detection.SdkCore;

public class ExternalTeardownTask extends SdkCore.CallbackTask {

  public final Context context;

  public ExternalTeardownTask(CompletionListener callback, Context context) {
    super(callback, null);
    this.context = context;
  }

  @Override
  public OperationResult runTask() {
    SdkCore sdk = SdkCore.getInstance(context);
    SdkUtils.logMessage(
        "GallevoImpl",
        "doOnHandler",
        Log.DEBUG,
        "Roadmetric: Calling teardown as external message on handler");
    // With no SdkCore instance there is nothing to tear down, so this reports success. Unlike the
    // public API task, the call is not instrumented.
    if (sdk != null) {
      return sdk.tearDown(context.getApplicationContext());
    }
    return OperationResult.success();
  }
}
