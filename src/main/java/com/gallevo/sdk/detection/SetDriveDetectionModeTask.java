/*
 * Sets the drive detection mode as a callback task: runTask checks that the SDK has been set up,
 * records a public-API metric and delegates to the GallevoImpl instance, returning that instance's
 * result.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.trip.CompletionListener;
import app.trip.OperationResult;
import app.trip.SdkError;
import app.detection.GallevoImpl;
import app.util.SdkUtils;

import com.gallevo.sdk.GallevoDriveDetectionMode;

/**
 * Applies the drive detection mode through GallevoImpl.
 */
public class SetDriveDetectionModeTask extends GallevoImpl.CallbackTask {
    public final Context context;
    public final GallevoDriveDetectionMode mode;

    public SetDriveDetectionModeTask(CompletionListener completionListener, Context context2, GallevoDriveDetectionMode gallevoDriveDetectionMode) {
        super(completionListener);
        this.context = context2;
        this.mode = gallevoDriveDetectionMode;
    }

    @Override
    public OperationResult runTask() {
        GallevoImpl instance = GallevoImpl.getInstance(this.context);
        // Without a set-up instance, the call returns an SDK_NOT_SETUP error that is logged for
        // the app developer, and no metric is sent.
        if (instance == null) {
            OperationResult opResult = OperationResult.error(SdkError.SDK_NOT_SETUP, "Cannot call setGallevoDriveDetectionMode before setup.");
            SdkUtils.logResultForUser(opResult);
            return opResult;
        }
        // The metric is sent only once setup is confirmed, before the mode is applied.
        PublicApiMetricGenerator.sendEvent(this.context, "setGallevoDriveDetectionMode");
        return instance.setDriveDetectionMode(this.context, this.mode);
    }
}
