package app.trip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.detection.DriveInfoMapHolder;
import app.detection.EventType;
import app.detection.IntentDispatchTask;
import app.detection.GallevoImpl;
import app.detection.ThreadHandlers;

import app.util.SdkUtils;

import com.gallevo.sdk.AnalyzedDriveInfo;
import com.gallevo.sdk.EstimatedDriveInfo;
import com.gallevo.sdk.GallevoDriveType;
import com.gallevo.sdk.detection.MockDriveSdk;

/**
 * Class used by {@link SdkFacade} to dispatch
 * {@link DriveEventReceiver#onDriveStart(Context, DriveStartInfo)},
 * {@link DriveEventReceiver#onDriveEnd(Context, EstimatedDriveInfo)}  and
 * {@link DriveEventReceiver#onAccident(Context, AccidentInfo)} callbacks to the
 * application.
 * <p>
 * The application should implement the methods of this class that it is
 * interested in receiving callbacks for.
 */
public abstract class DriveEventReceiver extends BroadcastReceiver {

    /**
     * Routes one intent by its action to at most one callback, and every branch returns. An
     * unknown action or a missing payload invokes nothing. The method is final, so subclasses
     * supply only the callbacks.
     */
    public final void dispatch(Context context, Intent intent) {
        if ("com.gallevo.sdk.drive_start".equals(intent.getAction())) {
            // The payload is decoded by SdkUtils, and a null result skips the callback.
            DriveStartInfo driveStartInfo = SdkUtils.getDriveStartEvent(intent);
            if (driveStartInfo != null) {
                SdkUtils.logMessage("GallevoBroadcastReceiver",
                        "onHandleIntent",
                        Log.DEBUG,
                        "Invoking onDriveStart",
                        new Object[0]);
                onDriveStart(context, driveStartInfo);
            }
            return;
        }

        if ("com.gallevo.sdk.drive_end".equals(intent.getAction())) {
            // Looks up the stored drive info by the "data" and "driver_id" extras, with -1 used
            // when "data" is absent. The cast requires the TRIP_END entry to be an
            // EstimatedDriveInfo.
            EstimatedDriveInfo estimatedDriveInfo = (EstimatedDriveInfo) DriveInfoMapHolder
                    .DriveInfoMap.getCallback(
                            intent.getLongExtra("data", -1),
                            intent.getStringExtra("driver_id"),
                            EventType.TRIP_END);
            if (estimatedDriveInfo != null) {
                SdkUtils.logMessage("GallevoBroadcastReceiver",
                        "onHandleIntent",
                        Log.DEBUG,
                        "Invoking onDriveEnd for driveId: " + estimatedDriveInfo.driveId,
                        new Object[0]);

                // Score is marked unavailable and event ratings are reset before dispatch.
                estimatedDriveInfo.score.value = -1;
                estimatedDriveInfo.eventRatings = new RatingSummary();
                onDriveEnd(context, estimatedDriveInfo);
            }
            return;
        }

        if ("com.gallevo.sdk.drive_analyzed".equals(intent.getAction())) {
            // Uses the same lookup keyed by TRIP_ANALYZED, and the entry must be an
            // AnalyzedDriveInfo.
            AnalyzedDriveInfo analyzedDriveInfo = (AnalyzedDriveInfo)
                    DriveInfoMapHolder.DriveInfoMap
                            .getCallback(
                                    intent.getLongExtra(
                                            "data",
                                            -1),
                                    intent.getStringExtra(
                                            "driver_id"),
                                    EventType.TRIP_ANALYZED);
            if (analyzedDriveInfo != null) {
                SdkUtils.logMessage("GallevoBroadcastReceiver",
                        "onHandleIntent",
                        Log.DEBUG,
                        "Invoking onDriveAnalyzed for driveId: " + analyzedDriveInfo.driveId,
                        new Object[0]);
                onDriveAnalyzed(context, analyzedDriveInfo);
            }
            return;
        }


        if ("com.gallevo.sdk.drive_resume".equals(intent.getAction())) {
            DriveSummary driveSummary = null;
            // This test always holds here because the enclosing check is identical.
            if ("com.gallevo.sdk.drive_resume".equals(intent.getAction())) {
                // The "data" extra must be a parcelled DriveSummary. When it is absent, the result
                // is null and no callback runs.
                driveSummary = intent.getParcelableExtra(
                        "data");
            }
            if (driveSummary != null) {
                SdkUtils.logMessage("GallevoBroadcastReceiver",
                        "onHandleIntent",
                        Log.DEBUG,
                        "Invoking onDriveResume",
                        new Object[0]);
                onDriveResume(context, driveSummary);
            }
            return;
        }

        if ("com.gallevo.sdk.accident".equals(intent.getAction())) {
            AccidentInfo accidentInfo = SdkUtils.getAccidentEvent(intent);
            if (accidentInfo != null) {
                SdkUtils.logMessage("GallevoBroadcastReceiver",
                        "onHandleIntent",
                        Log.DEBUG,
                        "Invoking onAccident",
                        new Object[0]);
                onAccident(context, accidentInfo);
            }
            return;
        }

        if ("com.gallevo.sdk.settings".equals(intent.getAction())) {
            // Boxed Booleans let a missing extra stay null instead of defaulting to false.
            Boolean isDriveTrackingEnabled = null;
            Boolean isAccidentDetectionEnabled = null;
            if ("com.gallevo.sdk.settings".equals(intent.getAction()) &&
                    intent.hasExtra("data")) {
                isDriveTrackingEnabled = intent.getBooleanExtra(
                        "data",
                        false);
            }
            if ("com.gallevo.sdk.settings".equals(intent.getAction()) &&
                    intent.hasExtra("warning")) {
                isAccidentDetectionEnabled = intent.getBooleanExtra(
                        "warning",
                        false);
            }
            // Fires only when both extras are present. "data" carries drive tracking and "warning"
            // carries accident detection.
            if (isAccidentDetectionEnabled != null && isDriveTrackingEnabled != null) {
                SdkUtils.logMessage("GallevoBroadcastReceiver",
                        "onHandleIntent",
                        Log.DEBUG,
                        "Invoking onGallevoSettingsConfigChanged",
                        new Object[0]);
                onGallevoSettingsConfigChanged(context, isDriveTrackingEnabled, isAccidentDetectionEnabled);
            }
            return;
        }

        if ("com.gallevo.sdk.mock_drive_start".equals(intent.getAction())) {
            // Mock actions read the parcelled object from "mock_data" and dispatch without
            // logging.
            DriveStartInfo driveStartInfo = intent.getParcelableExtra(
                    "mock_data");
            if (driveStartInfo != null) {
                onDriveStart(context, driveStartInfo);
            }
            return;
        }

        if ("com.gallevo.sdk.mock_accident".equals(intent.getAction())) {
            AccidentInfo accidentInfo = intent.getParcelableExtra(
                    "mock_data");
            if (accidentInfo != null) {
                onAccident(context, accidentInfo);
            }
            return;
        }

        if ("com.gallevo.sdk.mock_drive_end".equals(intent.getAction())) {
            // Handled only when the current GallevoImpl instance is a MockDriveSdk; otherwise the
            // intent is ignored.
            GallevoImpl sdk = GallevoImpl.sInstance;
            if (sdk instanceof MockDriveSdk) {
                MockDriveSdk mockDriveSdk = (MockDriveSdk) sdk;
                EstimatedDriveInfo estimatedDriveInfo = new EstimatedDriveInfo();
                mockDriveSdk.fillTripData(estimatedDriveInfo);
                // Trip state is reset here only for an INVALID drive. Otherwise it persists until
                // the mock analyzed action resets it.
                if (estimatedDriveInfo.driveType == GallevoDriveType.INVALID) {
                    mockDriveSdk.resetTripState();
                }

                // Score is marked unavailable and event ratings are reset before dispatch.
                estimatedDriveInfo.score.value = -1;
                estimatedDriveInfo.eventRatings = new RatingSummary();

                onDriveEnd(context, estimatedDriveInfo);
            }
            return;
        }

        if ("com.gallevo.sdk.mock_drive_analyzed".equals(intent.getAction())) {
            GallevoImpl sdk = GallevoImpl.sInstance;
            if (sdk instanceof MockDriveSdk) {
                MockDriveSdk mockDriveSdk = (MockDriveSdk) sdk;
                AnalyzedDriveInfo analyzedDriveInfo = new AnalyzedDriveInfo();
                mockDriveSdk.fillTripData(analyzedDriveInfo);
                // The reset happens before the callback, so the mock trip state is cleared even if
                // onDriveAnalyzed throws.
                mockDriveSdk.resetTripState();
                onDriveAnalyzed(context, analyzedDriveInfo);

            }
        }
    }

    /**
     * Method to be invoked to provide Drive Start events to the application.
     *
     * @param context The application {@link android.content.Context} passed into the {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}.
     * @param driveStartInfo Metadata about the drive.
     */
    public abstract void onDriveStart(Context context, DriveStartInfo driveStartInfo);

    /**
     * Method to be invoked to provide basic Drive Summary to the application.
     *
     * @param context The application {@link android.content.Context} passed into the {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}.
     * @param driveSummary Basic Drive summary.
     *
     */
    public abstract void onDriveResume(Context context, DriveSummary driveSummary);

    /**
     * Method to be invoked to provide Drive End event to the application.
     *
     * @param context The application {@link android.content.Context} passed into the {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}.
     * @param estimatedDriveInfo Estimated Drive insights.
     */
    public abstract void onDriveEnd(Context context, EstimatedDriveInfo estimatedDriveInfo);

    /**
     * Method to be invoked to provide Analyzed Drive Data to the application.
     *
     * @param context The application {@link android.content.Context} passed into the {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}.
     * @param analyzedDriveInfo Analyzed Drive insights.
     */
    public abstract void onDriveAnalyzed(Context context, AnalyzedDriveInfo analyzedDriveInfo);

    /**
     * Method to be invoked to provide an Accident events to the application.
     *
     * @param context The application {@link android.content.Context} passed into the {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}.
     * @param accidentInfo Metadata about the accident.
     */

    public abstract void onAccident(Context context, AccidentInfo accidentInfo);

    /**
     * Method to be invoked to provide SDK settings events to the application
     *
     * @param context The application {@link android.content.Context} passed into the {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}.
     * @param isDriveTrackingEnabled  {@code true}, if drive tracking is enabled
     * @param isAccidentDetectionEnabled {@code true}, if accident detection is enabled
     */
    public abstract void onGallevoSettingsConfigChanged(Context context,
                                                            boolean isDriveTrackingEnabled,
                                                            boolean isAccidentDetectionEnabled);

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent dispatches nothing and posts no follow-up task.
        if (intent == null) {
            return;
        }
        // The finally block posts the IntentDispatchTask even when a callback throws. The
        // exception still propagates after the task is posted.
        try {
            dispatch(context, intent);
        } finally {
            ThreadHandlers.postToHandler(context,
                    new IntentDispatchTask(this, intent)
            );
        }
    }
}
