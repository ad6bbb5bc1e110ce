/*
 * Handles activity recognition results from Google Play services and decides whether they point to
 * the start of a drive. Each result syncs the clock, becomes a RecognizedActivity and is kept as
 * the last activity in preferences. It is also stored in the session data store on the worker
 * looper. With auto mode on, onDispatch builds an ActivityDecision from in-vehicle confidence, age
 * and permissions. maybeStartTrip then either broadcasts the activity locally, when the service is
 * ready, or logs a MAYBE_IN_DRIVE state. Work off the worker looper is posted as tasks.
 */
package com.gallevo.sdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import app.util.SdkUtils;
import app.detection.ActivityPair;
import app.detection.AndroidApiHelper;
import app.detection.CentralDataStore;
import app.detection.DetectionState;
import app.detection.LocalBroadcasts;
import app.detection.SdkBroadcastReceiver;
import app.detection.SdkPreferences;
import app.detection.ThreadHandlers;
import app.detection.UserActivityTask;
import app.detection.GallevoImpl;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.DetectionMode;
import com.gallevo.sdk.detection.TripStartReason;

public class UserActivityReceiver extends SdkBroadcastReceiver {

    @Override
    public void onHandleIntent(Context context,
                               Intent intent,
                               boolean executeSyncForOrderedBroadcast) {
        Context appContext = context.getApplicationContext();
        SdkPreferences sdkPreferences = SdkPreferences.getInstance(appContext);

        ActivityRecognitionResult activityResult = ActivityRecognitionResult.extractResult(intent);
        // The clock is synced to the activity time before any age comparison uses Clock.now().
        Clock.syncTime(activityResult.getTime());
        RecognizedActivity currentActivity =
                RecognizedActivity.fromActivityRecognitionResult(activityResult);
        if (!isAutoDriveEnabled(sdkPreferences)) {
            // If auto mode is off, only store the activity
            saveLastActivity(appContext, currentActivity);
            saveActivity(appContext, currentActivity);
            return;
        }

        // On the synchronous ordered path the activity is saved, broadcast and stored, but no
        // trip-start decision is made.
        if (executeSyncForOrderedBroadcast) {
            // Save Activity prior to broadcasting it
            saveLastActivity(appContext, currentActivity);
            // Broadcast the current activity
            broadcastActivity(context, currentActivity);
            // Store activity after broadcast
            saveActivity(appContext, currentActivity);
            return;
        }

        onDispatch(context.getApplicationContext(), intent);
    }

    @Override
    public void onDispatch(Context context, Intent intent) {
        SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);

        ActivityRecognitionResult activityResult = ActivityRecognitionResult.extractResult(intent);
        Clock.syncTime(activityResult.getTime());
        RecognizedActivity currentActivity =
                RecognizedActivity.fromActivityRecognitionResult(activityResult);

        ActivityDecision decision;
        // if auto mode is off, only store the activity
        if (!isAutoDriveEnabled(sdkPreferences)) {
            saveLastActivity(context, currentActivity);
            saveActivity(context, currentActivity);
            // isValid false makes the method return below once the activity has been saved.
            decision = new ActivityDecision(false, null, null, false, false);
        } else {
            // The previous activity is read before saveLastActivity overwrites it further down.
            RecognizedActivity previousActivity = sdkPreferences.getLastActivity();

            boolean isPotentialTripStart = false;
            // Make sure activity is recent
            if (Clock.now() - currentActivity.generatedAtTimestamp <= 2 * 60 * 1000) {

                int inVehicleConfidence = currentActivity.getInVehicleConfidence();
                isPotentialTripStart = true;
                // The weight of current activity is enough to decide trip start
                if (inVehicleConfidence < 48) {
                    // The current activity wasn't enough to decide trip start
                    isPotentialTripStart = false;
                    // Look for previous activity
                    if (previousActivity != null &&
                            previousActivity.generatedAtTimestamp <=
                                    currentActivity.generatedAtTimestamp &&
                            currentActivity.generatedAtTimestamp -
                                    previousActivity.generatedAtTimestamp < 5 * 60 * 1000) {

                        int previousInVehicleConfidence =
                                previousActivity.getInVehicleConfidence();

                        // If weight of both activities is enough, decide trip start.
                        if (previousInVehicleConfidence != -1 &&
                                (inVehicleConfidence * 2 + previousInVehicleConfidence >= 120)) {
                            isPotentialTripStart = true;
                        }
                    }
                }
            }

            saveLastActivity(context, currentActivity);

            // Both location permission and enabled location are required for a trip start.
            boolean hasPermissions = AndroidApiHelper.hasLocationPermission(context) &&
                    SdkUtils.isLocationEnabled(context);

            decision = new ActivityDecision(true,
                                            previousActivity,
                                            currentActivity,
                                            isPotentialTripStart,
                                            hasPermissions);
        }

        if (!decision.isValid) {
            return;
        }

        // Off the worker looper, the trip service is started first only for a potential start with
        // permissions and no ready service. Either way the decision is posted to the handler.
        if (Looper.myLooper() == ThreadHandlers.getWorkerLooper()) {
            maybeStartTrip(context, decision);
        } else {
            Runnable task;
            if (!decision.isPotentialTripStart ||
                    isServiceReady(context) ||
                    !decision.hasPermissions) {
                task = new com.gallevo.sdk.detection.UserActivityTask(this, context, decision);
            } else {
                SdkUtils.startTripService(context, 4);
                task = new com.gallevo.sdk.detection.UserActivityTask(this, context, decision);
            }

            ThreadHandlers.postToHandler(context, task);
        }
    }

    public final void maybeStartTrip(Context context, ActivityDecision decision) {
        // When the service is ready the activity is broadcast instead of being judged. Every path
        // then saves the activity.
        if (isServiceReady(context)) {
            broadcastActivity(context, decision.currentActivity);
        } else if (decision.hasPermissions && decision.isPotentialTripStart) {

            SdkUtils.log("UserActivityReceiver", "maybeStartTrip", Log.DEBUG, "Detected potential auto trip",
                         new Object[0]);

            RecognizedActivity previousActivity = decision.previousActivity;
            RecognizedActivity currentActivity = decision.currentActivity;

            GallevoImpl gallevoImpl = GallevoImpl.getInstance(context);
            if (gallevoImpl != null) {
                ActivityPair activityPair = new ActivityPair(TripStartReason.GoogleActivity,
                                                             previousActivity,
                                                             currentActivity);
                // Logs MAYBE_IN_DRIVE with a GoogleActivity start reason and both activities, and
                // then records the current activity time on the event recorder.
                gallevoImpl.logEvent(4,
                                      DetectionState.MAYBE_IN_DRIVE,
                                      null,
                                      activityPair);
                if (gallevoImpl.getEventRecorder() == null) {
                    gallevoImpl.logEvent(4,
                                          DetectionState.MAYBE_IN_DRIVE,
                                          null,
                                          activityPair);
                }
                gallevoImpl.getEventRecorder().lastActivityTimestamp =
                        currentActivity.generatedAtTimestamp;
            }
        }
        saveActivity(context, decision.currentActivity);
    }

    public static void dispatchStoreActivity(UserActivityReceiver receiver,
                                     Context context,
                                     RecognizedActivity recognizedActivity) {
        receiver.storeActivity(context, recognizedActivity);
    }

    public static void maybeStartTrip(UserActivityReceiver receiver,
                                      Context context,
                                      ActivityDecision decision) {
        receiver.maybeStartTrip(context, decision);
    }

    /**
     * Stores directly on the worker looper and otherwise posts a task, so data store writes happen
     * on that looper.
     */
    public final void saveActivity(Context context, RecognizedActivity currentActivity) {
        if (Looper.myLooper() == ThreadHandlers.getWorkerLooper()) {
            storeActivity(context, currentActivity);
        } else {
            ThreadHandlers.postToHandler(context,
                                         new UserActivityTask(this, context, currentActivity));
        }
    }

    public final boolean isAutoDriveEnabled(SdkPreferences sdkPreferences) {
        DetectionMode detectionMode =
                SdkUtils.getDetectionMode(sdkPreferences.getSdkConfig().tripDetection);

        // Auto drive needs the effective mode AUTO_ON and a detection mode other than
        // NoGoogleActivityRecognitionMode.
        return sdkPreferences.getEffectiveDetectionMode() ==
                GallevoDriveDetectionMode.AUTO_ON &&
                detectionMode != DetectionMode.NoGoogleActivityRecognitionMode;
    }

    public final void storeActivity(Context context, RecognizedActivity recognizedActivity) {
        GallevoImpl gallevo = GallevoImpl.getInstance(context);
        if (gallevo == null) {
            return;
        }

        CentralDataStore centralDataStore = gallevo.getSessionManager();
        centralDataStore.saveRecognizedActivityPoint(recognizedActivity);
        // The store is flushed right after each activity is saved.
        centralDataStore.flushPending(true);
    }

    public final void saveLastActivity(Context context, RecognizedActivity recognizedActivity) {
        // Activities with tilting confidence 100 are not kept as the last activity, so the
        // trip-start check keeps comparing against the earlier one.
        if (recognizedActivity.getTiltingConfidence() == 100) {
            return;
        }

        SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);
        sdkPreferences.setLastActivity(recognizedActivity);
    }

    public final void broadcastActivity(Context context, RecognizedActivity recognizedActivity) {
        // Sends the activity within the app under this action, with the activity in the
        // DATA_POINT_EXTRA_KEY extra.
        Intent localActivityIntent = new Intent(
                "com.gallevo.sdk.RecognizedActivity").putExtra(
                        "DATA_POINT_EXTRA_KEY", recognizedActivity);
        LocalBroadcasts.getInstance(context).send(localActivityIntent);
    }

    /**
     * Result of onDispatch. isValid is false only when auto mode is off; the activities and flags
     * are then null and false.
     */
    public static class ActivityDecision {
        public boolean isValid;
        public RecognizedActivity previousActivity;
        public RecognizedActivity currentActivity;
        public boolean isPotentialTripStart;
        public boolean hasPermissions;

        public ActivityDecision(boolean isValid,
                                RecognizedActivity previousActivity,
                                RecognizedActivity currentActivity,
                                boolean isPotentialTripStart,
                                boolean hasPermissions) {
            this.isValid = isValid;
            this.previousActivity = previousActivity;
            this.currentActivity = currentActivity;
            this.isPotentialTripStart = isPotentialTripStart;
            this.hasPermissions = hasPermissions;
        }
    }
}
