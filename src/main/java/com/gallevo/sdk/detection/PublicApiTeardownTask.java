/*
 * Tears down the SDK when the public API requests it, instrumenting the call first and then
 * passing the application context to tearDown.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;
import app.trip.CompletionListener;
import app.trip.OperationResult;

import app.detection.GallevoImpl;

public class PublicApiTeardownTask extends GallevoImpl.CallbackTask {

  public final Context context;

  public PublicApiTeardownTask(CompletionListener callback, Context context) {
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
        "Roadmetric: Calling teardown on handler from public api");
    if (sdk != null) {
      // Instrumentation happens only when an instance exists; with none, there is nothing to tear
      // down and the task reports success without recording the call.
      GallevoImpl.instrumentTeardownApi(context);
      return sdk.tearDown(context.getApplicationContext());
    }
    return OperationResult.success();
  }
}
