/*
 * Switches the SDK to a requested insurance period as a callback task. runTask first refuses with
 * SDK_NOT_SETUP before setup and logs that result for the user. It then records a metric event and
 * succeeds without work when the stored period already matches. Otherwise it delegates to
 * GallevoImpl.startInsurancePeriod.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.util.SdkUtils;
import app.trip.CompletionListener;
import app.trip.OperationResult;
import app.trip.SdkError;
import app.detection.GallevoImpl;

public class StartInsurancePeriodTask extends GallevoImpl.CallbackTask {
  public final Context context;
  public final Period period;

  public StartInsurancePeriodTask(CompletionListener callback, Context context, Period period) {
    super(callback);
    this.context = context;
    this.period = period;
  }

  @Override
  public OperationResult runTask() {
    if (!GallevoImpl.isSdkSetup(context)) {
      OperationResult result = OperationResult.error(SdkError.SDK_NOT_SETUP, "Cannot call startInsurancePeriod before setup.");
      SdkUtils.logResultForUser(result);
      return result;
    }

    PublicApiMetricGenerator.sendEvent(context, "startPeriod1");
    Period currentPeriod = GallevoImpl.getPreferences(context).getInsurancePeriod();
    // Compared with ==, so the request counts as already applied only when the stored value is the
    // same instance as period.
    if (currentPeriod == period) {
      // We've already been told to use this period.
      return OperationResult.success();
    }

    return GallevoImpl.startInsurancePeriod(context, period, null);
  }
}
