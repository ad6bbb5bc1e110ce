/*
 * Runs the stopManualDrive request as a callback task: without an SDK instance it logs and returns
 * an SDK_NOT_SETUP error, otherwise it records a public API metric event and returns the result of
 * disabling drive detection.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.detection.GallevoImpl;
import app.trip.CompletionListener;
import app.trip.OperationResult;
import app.trip.SdkError;

import app.util.SdkUtils;

public class StopManualDriveTask extends GallevoImpl.CallbackTask {

    public final Context context;

    public StopManualDriveTask(CompletionListener completionListener, Context context) {
        super(completionListener);
        this.context = context;
    }

    @Override
    public OperationResult runTask() {
        SdkUtils.logMessage("GallevoImpl", "doOnHandler", Log.DEBUG, "Calling stopManualDrive");

        GallevoImpl gallevo = GallevoImpl.getInstance(context);
        // A null instance means setup has not run; no metric is sent in that case.
        if (gallevo == null) {
            final OperationResult error = OperationResult.error(SdkError.SDK_NOT_SETUP, "Cannot call stopManualDrive before setup.");
            SdkUtils.logResultForUser(error);
            return error;
        }

        PublicApiMetricGenerator.sendEvent(context, "stopManualDrive");
        return gallevo.disableDriveDetection(context);
    }
}
