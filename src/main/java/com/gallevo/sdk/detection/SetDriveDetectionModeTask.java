package com.gallevo.sdk.detection;

import android.content.Context;

import app.trip.CompletionListener;
import app.trip.OperationResult;
import app.trip.SdkError;
import app.core.trip.detection.SdkCore;
import app.lib.platform.client.common.util.SdkUtils;

import com.gallevo.sdk.GallevoDriveDetectionMode;

/**
 * Applies the drive detection mode through SdkCore.
 */
public class SetDriveDetectionModeTask extends SdkCore.CallbackTask {
    public final Context context;
    public final GallevoDriveDetectionMode mode;

    public SetDriveDetectionModeTask(CompletionListener completionListener, Context context2, GallevoDriveDetectionMode gallevoDriveDetectionMode) {
        super(completionListener, null);
        this.context = context2;
        this.mode = gallevoDriveDetectionMode;
    }

    @Override
    public OperationResult execute() {
        SdkCore instance = SdkCore.getInstance(this.context);
        // Before setup there is no core, so the call fails with SDK_NOT_SETUP and the error is
        // logged for the user.
        if (instance == null) {
            OperationResult opResult = OperationResult.error(SdkError.SDK_NOT_SETUP, "Cannot call setGallevoDriveDetectionMode before setup.");
            SdkUtils.logResultForUser(opResult);
            return opResult;
        }
        // The usage metric is sent only once setup is confirmed.
        PublicApiMetricGenerator.sendEvent(this.context, "setGallevoDriveDetectionMode");
        return instance.setDriveDetectionMode(this.context, this.mode);
    }
}
