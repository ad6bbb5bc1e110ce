/*
 * Starts a drive on request by sending a custom event through the SDK instance. A null tag is
 * replaced with a fixed internal tag, and the task returns SDK_NOT_SETUP when no instance exists.
 * The metric event is sent only once setup has been confirmed, so failed calls are not counted.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;

import app.detection.GallevoImpl;

import app.trip.CompletionListener;
import app.trip.OperationResult;
import app.trip.SdkError;

public class StartDriveTask extends GallevoImpl.CallbackTask {

    public final String driveTag;
    public final Context context;

    public StartDriveTask(final CompletionListener listener, final String driveTag, Context context) {
        super(listener);
        this.driveTag = driveTag;
        this.context = context;
    }

    @Override
    public OperationResult runTask() {
        String finalTag = driveTag;
        // A null tag is replaced by the fixed internal tag; an empty string is passed on
        // unchanged.
        if (finalTag == null) {
            finalTag = "com.gallevo.sdk.internal";
        }
        SdkUtils.logD("GallevoImpl", "doOnHandler", Log.DEBUG,
                "Calling startDrive with %s", new Object[]{finalTag});

        GallevoImpl gallevo = GallevoImpl.getInstance(context);
        if (gallevo == null) {
            OperationResult result = OperationResult.error(
                    SdkError.SDK_NOT_SETUP,
                    "Cannot call startDrive before setup.");
            SdkUtils.logResultForUser(result);
            return result;
        }

        PublicApiMetricGenerator.sendEvent(context, "startDrive");

        // The operation result of sending the custom event becomes the task's result.
        return gallevo.sendCustomEvent(context, finalTag);
    }
}
