/*
 * Ends the current insurance period once SDK setup is confirmed, and returns SDK_NOT_SETUP
 * otherwise.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.util.SdkUtils;

import app.detection.GallevoImpl;

import app.trip.CompletionListener;
import app.trip.OperationResult;
import app.trip.SdkError;

public class StopInsurancePeriodTask extends GallevoImpl.CallbackTask {

    public final Context context;

    public StopInsurancePeriodTask(final CompletionListener callback, final Context context) {
        super(callback);

        this.context = context;
    }

    @Override
    public OperationResult runTask() {

        if (!GallevoImpl.isSdkSetup(context)) {
            OperationResult result = OperationResult.error(
                    SdkError.SDK_NOT_SETUP,
                    "Cannot call stopInsurancePeriod before setup.");
            SdkUtils.logResultForUser(result);
            return result;
        }

        // The metric is sent only after the setup check passes, so calls that fail are not
        // counted.
        PublicApiMetricGenerator.sendEvent(context, "stopPeriod");

        return GallevoImpl.stopInsurancePeriod(context);
    }
}
