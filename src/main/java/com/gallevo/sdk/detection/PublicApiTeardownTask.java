package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import core.util.android.common.logging.support.SdkUtils;
import app.trip.CompletionListener;
import app.trip.OperationResult;

import core.sdk.app.detection.SdkCore;

public class PublicApiTeardownTask extends SdkCore.CallbackTask {

  public final Context context;

  public PublicApiTeardownTask(CompletionListener callback, Context context) {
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
        "Roadmetric: Calling teardown on handler from public api");
    // The teardown API call is recorded only when an SDK instance exists. Without one the task
    // returns success and records nothing.
    if (sdk != null) {
      SdkCore.instrumentTeardownApi(context);
      return sdk.tearDown(context.getApplicationContext());
    }
    return OperationResult.success();
  }
}
