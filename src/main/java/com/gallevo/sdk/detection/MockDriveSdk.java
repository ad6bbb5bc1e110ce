/*
 * A test double for the SDK facade. It forwards a few calls to a mock singleton found by
 * reflection and answers the rest with nulls, no-ops or UNSUPPORTED_OPERATION errors. The mock
 * class is looked up by name on every call, so if it cannot be loaded, each forwarding method
 * silently does nothing and isSDKSetup returns false. resetTripState clears the trip playback
 * fields at construction. getSetupRecord derives a simulated position and distance from those
 * fields by scaling elapsed wall time. Preferences come from the SdkPreferences singleton, and
 * tearDown resets them and clears the global instance.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.detection.ActivityPair;
import app.detection.CentralDataStore;
import app.detection.CoroutineRunner;
import app.detection.DetectionState;
import app.detection.InternalDataReporter;
import app.detection.PermissionStateTracker;
import app.detection.SdkPreferences;
import app.detection.DeviceInfo;
import app.detection.ServiceHolder;
import app.detection.TripManager;
import app.detection.UserActivityManager;
import app.detection.GallevoImpl;

import app.trip.DriveInfo;
import app.trip.DriverAttributes;
import app.trip.OperationResult;
import app.trip.SafetyEvent;
import app.trip.SdkConfiguration;
import app.trip.SdkError;

import com.gallevo.sdk.GallevoAccidentConfidence;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MockDriveSdk extends GallevoImpl {

    public Context         context;
    public SdkPreferences  prefs;
    public DriveInfo       currentTrip;
    /**
     * Must be in ascending order for the binary search in getSetupRecord; each index lines up with
     * the same index in currentTrip.waypoints.
     */
    public ArrayList<Long> waypointTimestamps;
    /**
     * Divisor that turns elapsed wall-clock millis since tripStartMillis into an offset added to
     * the trip's start time; a value of 0 turns the position lookup off.
     */
    public double          millisPerWaypoint;
    /**
     * Wall-clock millis when playback began; -1 after a reset.
     */
    public long            tripStartMillis;

    /**
     * Returns true only when the mock's receiver and notification provider are both non-null and
     * all three preference checks pass; any reflection or invocation failure returns false.
     */
    public static boolean isSDKSetup(Context context) {
        try {
            Class gallevoMockClass = Class.forName(
                    "com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");
            Method getInstance =
                    gallevoMockClass.getMethod("getInstance");
            Method getAppBroadcastReceiver =
                    gallevoMockClass
                            .getMethod("getAppBroadcastReceiver");
            // getInstance is invoked with a null target, so it is treated as static; it is called
            // again for the provider lookup.
            Object receiver = getAppBroadcastReceiver.invoke(getInstance.invoke(null));

            Object notificationProvider = gallevoMockClass
                                                  .getMethod("getAppNotificationProvider")
                                                  .invoke(getInstance.invoke(null));

            SdkPreferences prefs = GallevoImpl.getPreferences(context);
            // Evaluated left to right with short-circuiting, so the preference checks run only
            // when both mock objects exist.
            return receiver != null && notificationProvider != null && prefs.isSdkSetupExternally()
                   && prefs.isNotificationReady(context) && prefs.isAppIntentReady();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requires currentTrip and driveInfo.score to be non-null. trackingId is cleared and the
     * session id is taken from preferences rather than the trip. The events, waypoints and
     * eventRatings references are shared with currentTrip, not copied.
     */
    public void fillTripData(DriveInfo driveInfo) {
        driveInfo.trackingId = null;
        driveInfo.sessionId = this.prefs.getSessionId();
        driveInfo.averageSpeed = this.currentTrip.averageSpeed;
        driveInfo.distanceMeters = this.currentTrip.distanceMeters;
        driveInfo.driveId = this.currentTrip.driveId;
        driveInfo.driveType = this.currentTrip.driveType;
        driveInfo.endTimeMillis = this.currentTrip.endTimeMillis;
        driveInfo.maxSpeed = this.currentTrip.maxSpeed;
        driveInfo.phonePosition = this.currentTrip.phonePosition;
        driveInfo.score.value = this.currentTrip.score.value;
        driveInfo.events = this.currentTrip.events;
        driveInfo.startTimeMillis = this.currentTrip.startTimeMillis;
        driveInfo.userMode = this.currentTrip.userMode;
        driveInfo.waypoints = this.currentTrip.waypoints;
        driveInfo.eventRatings = this.currentTrip.eventRatings;
    }

    @Override
    public void flushData() {
    }

    @Override
    public SafetyEvent getSetupRecord() {
        // With no trip loaded there is no record at all.
        if (this.currentTrip == null) {
            return null;
        }
        SafetyEvent tripSetupRecord = new SafetyEvent();
        // The trip's tracking id goes into type and its session id into note.
        tripSetupRecord.type = currentTrip.trackingId;
        tripSetupRecord.id = currentTrip.driveId;
        tripSetupRecord.timestampMillis = currentTrip.startTimeMillis;
        tripSetupRecord.speed = currentTrip.averageSpeed;
        tripSetupRecord.note = currentTrip.sessionId;
        tripSetupRecord.location = null;
        tripSetupRecord.distance = 0.0;
        // Without a positive divisor and at least one timestamp, the record keeps a null location
        // and distance 0.
        if (this.millisPerWaypoint > 0 && this.waypointTimestamps.size() > 0) {
            // Example: 30,000 ms elapsed with millisPerWaypoint 10 gives 3,000, so the search key
            // is startTimeMillis + 3,000.
            double curWaypoint = (Clock.currentTimeMillis() - this.tripStartMillis) / this.millisPerWaypoint;
            // toArray yields an Object array of Longs, which binarySearch compares by natural
            // order with the autoboxed key.
            int index = Arrays.binarySearch(this.waypointTimestamps.toArray(),
                                            this.currentTrip.startTimeMillis + (long) curWaypoint);
            // A miss returns -(insertion point) - 1; adding 1 and negating recovers the insertion
            // point. Example: -4 becomes -3, then 3.
            if (index < 0) {
                index = index + 1;
                index = index * -1;
            }
            // A key past every timestamp clamps to the last waypoint.
            if (index == this.waypointTimestamps.size()) {
                index--;
            }
            tripSetupRecord.location = this.currentTrip.waypoints.get(index).location;
            // Example: index 3 of 10 timestamps on a 5,000 m trip gives 0.3 * 5,000 = 1,500 m;
            // index 0 gives 0.
            tripSetupRecord.distance =
                    (index * 1.0 / this.waypointTimestamps.size()) * this.currentTrip.distanceMeters;
        }
        return tripSetupRecord;
    }

    @Override
    public void resetIds() {
    }

    @Override
    public OperationResult setDriveDetectionMode(Context context,
                                                 GallevoDriveDetectionMode detectionMode) {
        // Set the detection mode in the GallevoMock singleton
        try {
            Class gallevoMockClass = Class.forName(
                    "com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");
            Method getInstance = gallevoMockClass.getMethod("getInstance");
            Method setDriveDetectionMode = gallevoMockClass
                                                   .getMethod("setDriveDetectionMode",
                                                              GallevoDriveDetectionMode.class);
            // Any failure is swallowed, so success is returned even when the mock cannot be
            // reached.
            setDriveDetectionMode.invoke(getInstance.invoke(null), detectionMode);
        } catch (Exception ignored) {
        }

        return OperationResult.success();
    }

    @Override
    public OperationResult setAccidentConfidence(Context context,
                                                 GallevoAccidentConfidence accidentConfidence) {
        // We don't support this in testing library
        return OperationResult.error(SdkError.UNSUPPORTED_OPERATION,
                                     "Operation not supported by GallevoSDK-testing library");
    }

    @Override
    public OperationResult tearDown(Context context) {
        // Clears stored preferences and drops the global instance, so later GallevoImpl.sInstance
        // checks see null.
        this.prefs.reset();
        GallevoImpl.sInstance = null;

        return OperationResult.success();
    }

    @Override
    public OperationResult disableDriveDetection(Context ctx) {
        return OperationResult.error(SdkError.UNSUPPORTED_OPERATION,
                                     "Operation not supported by GallevoSDK-testing library");
    }

    @Override
    public PermissionStateTracker getTripTracker() {
        return null;
    }

    @Override
    public OperationResult stopDriveDetection() {
        return OperationResult.error(SdkError.UNSUPPORTED_OPERATION,
                                     "Operation not supported by GallevoSDK-testing library");
    }

    @Override
    public DataCollector getDataCollector() {
        // Each call builds a new collector from the preferences, with its other two arguments
        // null.
        return new DataCollector(this.prefs, null, null);
    }

    @Override
    public NoPowerLocationUpdateManager getIdManager() {
        return null;
    }

    @Override
    public void logEvent(int priority, DetectionState state, String eventId,
                         ActivityPair data) {
    }

    @Override
    public void setPriority(Context context, int priority) {
    }

    @Override
    public OperationResult sendCustomEvent(Context context, String eventType) {
        return OperationResult.error(SdkError.UNSUPPORTED_OPERATION,
                                     "Operation not supported by GallevoSDK-testing library");
    }

    @Override
    public TripManager getEventRecorder() {
        return null;
    }

    @Override
    public ServiceHolder getListener() {
        return null;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public CentralDataStore getSessionManager() {
        return null;
    }

    @Override
    public InternalDataReporter getMetadataBuilder() {
        return null;
    }

    @Override
    public UserActivityManager getTripDetector() {
        return null;
    }

    @Override
    public SdkPreferences getSharedPreferences() {
        return this.prefs;
    }

    @Override
    public CoroutineRunner getScheduler() {
        return null;
    }

    @Override
    public void addListener(ServiceHolder listener) {
    }

    @Override
    public void pauseTracking() {
    }

    @Override
    public void resumeTracking() {
    }

    @Override
    public void setLocationListener(DriverAttributes accelerometer) {

    }

    @Override
    public List<String> getPendingFiles(String path) {
        return null;
    }

    public MockDriveSdk(Context context) {
        this.context = context;
        this.prefs = SdkPreferences.getInstance(context);
        // A new instance starts with no trip loaded.
        this.resetTripState();
    }

    @Override
    public void startTracking() {
        // Set the broadcast receiver in the GallevoMock singleton and set detection mode
        try {
            Class GallevoMockClass = Class.forName(
                    "com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");

            Method getInstance = GallevoMockClass.getMethod("getInstance");

            // Passes the Class object stored in preferences; if this or an earlier step throws,
            // the outer catch skips the provider and mode steps.
            GallevoMockClass.getMethod("setAppBroadcastReceiver", Class.class)
                    .invoke(getInstance.invoke(null), this.prefs.getAppIntentService());

            // The notification provider is passed by its class name as a String.
            GallevoMockClass.getMethod("setAppNotificationProvider", String.class)
                    .invoke(getInstance.invoke(null),
                            this.prefs.getNotificationProviderClass().getName());

            GallevoDriveDetectionMode detectionMode =
                    this.prefs.getConfiguration().driveDetectionMode;

            // The inner try keeps a failed mode update inside itself; it repeats the steps of
            // setDriveDetectionMode after the receiver and provider are set.
            try {
                Class gallevoMockClass = Class.forName(
                        "com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");
                Method getInstance1 = gallevoMockClass.getMethod("getInstance");
                Method setDriveDetectionMode = gallevoMockClass
                                                       .getMethod("setDriveDetectionMode",
                                                                  GallevoDriveDetectionMode.class);
                setDriveDetectionMode.invoke(getInstance1.invoke(null), detectionMode);

            } catch (Exception ignored) {
            }

            OperationResult.success();

        } catch (Exception e) {
        }
    }

    @Override
    public void updateConfiguration(String sdkKey, SdkConfiguration configuration, String driverId,
                                    DeviceInfo sensorAvailability) {
    }

    @Override
    public OperationResult submitEventFeedback(EventFeedback eventFeedback) {
        return OperationResult.error(SdkError.UNSUPPORTED_OPERATION,
                                     "Operation not supported by GallevoSDK-testing library");
    }

    @Override
    public OperationResult submitTripFeedback(TripFeedback tripFeedback) {
        return OperationResult.error(SdkError.UNSUPPORTED_OPERATION,
                                     "Operation not supported by GallevoSDK-testing library");
    }

    @Override
    public void updateSessionId(String sessionId) {
        try {
            // Forwards the session id to the mock; any failure is ignored.
            Class gallevoMockClass = Class.forName(
                    "com.gallevo.sdk.testing.mockdrive.internal.GallevoMock");
            Method getInstance =
                    gallevoMockClass.getMethod("getInstance");
            gallevoMockClass.getMethod("setSessionId",
                                        String.class).invoke(getInstance.invoke(null), sessionId);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void resetSession() {
    }

    /**
     * A divisor of 0 makes getSetupRecord skip the position lookup until new trip data is set.
     */
    public void resetTripState() {
        this.currentTrip = null;
        this.waypointTimestamps = null;
        this.millisPerWaypoint = 0;
        this.tripStartMillis = -1;
    }

}
