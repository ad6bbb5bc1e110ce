/*
 * Starts an insurance period for the given mode and tracking id, then tags it with a custom event.
 * Checks run in order: SDK setup, starting the drive for the mode, tracking id presence, then
 * tracking id characters. If the stored period and tracking id already match, it returns success
 * without restarting. Otherwise it starts the period and, only when that succeeds, returns the
 * result of sending the custom event.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;

import app.detection.SdkPreferences;
import app.detection.GallevoImpl;

import app.trip.CompletionListener;
import app.trip.OperationResult;
import app.trip.SdkError;

public class StartInsurancePeriodForIdTask extends GallevoImpl.CallbackTask {

    public final Period mode;
    public final String trackingId;
    public final Context context;

    public StartInsurancePeriodForIdTask(final CompletionListener callback, final Period mode, final String trackingId, Context context) {
        super(callback);
        this.mode = mode;
        this.trackingId = trackingId;
        this.context = context;
    }

    @Override
    public OperationResult runTask() {
        SdkUtils.logD("GallevoImpl", "doOnHandler", Log.DEBUG,
                "Calling startDriveWithInsurance%s with %s",
                new Object[]{mode.name(), trackingId});

        if (!GallevoImpl.isSdkSetup(context)) {
            OperationResult result = OperationResult.error(
                    SdkError.SDK_NOT_SETUP,
                    "Cannot call startInsurancePeriod before setup.");
            SdkUtils.logResultForUser(result);
            return result;
        }

        // This runs before the tracking id checks, so the drive for the mode starts even when
        // those checks then return INVALID_TRACKING_ID.
        GallevoImpl.startDriveWithPeriod(context, mode);

        if (trackingId == null || "".equals(trackingId)) {
            OperationResult result = OperationResult.error(
                    SdkError.INVALID_TRACKING_ID,
                    "Tracking id of a drive cannot be null or empty.");
            SdkUtils.logResultForUser(result);
            return result;
        }

        if (!SdkUtils.isSafeIdentifier(trackingId)) {
            OperationResult result = OperationResult.error(
                    SdkError.INVALID_TRACKING_ID,
                    "Not a valid tracking id." +
                            " Please look at Gallevo." +
                            "isValidInputParameter(String)" +
                            " for list of disallowed characters " +
                            "in tracking id.");
            SdkUtils.logResultForUser(result);
            return result;
        }

        SdkPreferences preferences = GallevoImpl.getPreferences(context);
        // Only the first 64 characters are compared with the stored id; for example, a
        // 70-character id that matches the stored id in its first 64 characters, with the same
        // mode, returns success at once.
        String truncated = trackingId.substring(0, Math.min(
                trackingId.length(), 64));
        if (preferences != null &&
                preferences.getInsurancePeriod() == mode &&
                truncated.equals(preferences.getTrackingId())) {
            return OperationResult.success();
        }
        // The full, untruncated tracking id is passed on here and to the custom event.
        OperationResult result = GallevoImpl
                .startInsurancePeriod(context, mode, trackingId);

        if (result.isSuccess()) {
            GallevoImpl gallevo = GallevoImpl.getInstance(context);
            if (gallevo != null) {
                return gallevo.sendCustomEvent(context, trackingId);
            } else {
                // Reached when the period started but no SDK instance is available to send the
                // custom event.
                result = OperationResult.error(SdkError.SDK_NOT_SETUP,
                        "Cannot call startInsurancePeriod before setup.");
                SdkUtils.logResultForUser(result);
                return result;
            }
        }

        return result;
    }
}
