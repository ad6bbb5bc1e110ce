/*
 * Runs the production SDK and ties together its preferences, its per-driver data store and its
 * detection components. The constructor must run on a worker thread. It loads native code, binds
 * the shared CentralDataStore for the driver id saved in preferences, and then builds the
 * reporter, coroutine runner, DataCollector, PermissionStateTracker and BroadcastDispatcher in the
 * order each one needs. The activity manager, the location manager and the scheduler are created
 * on first use. The effective detection mode and the trip mode decide whether tracking starts
 * activity-recognition updates, a TripManager, or the no-power location manager. Several steps
 * block on shared GallevoImpl locks until another component notifies them. tearDown releases each
 * component, closes the store and clears the static instances.
 */
package com.gallevo.sdk.detection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import app.detection.ActivityPair;
import app.detection.AndroidApiHelper;
import app.detection.CentralDataStore;
import app.detection.CollisionEventHandler;
import app.detection.CoroutineRunner;
import app.detection.DetectionState;
import app.detection.DeviceInfo;
import app.detection.InternalDataReporter;
import app.detection.JobTags;
import app.detection.LocalBroadcasts;
import app.detection.NativeLoader;
import app.detection.DriveInfoMapHolder;
import app.detection.PermissionStateTracker;
import app.detection.SchedulerShutdownJob;
import app.detection.SdkKey;
import app.detection.SdkPreferences;
import app.detection.ServiceHolder;
import app.detection.ThreadHandlers;
import app.detection.TripManager;
import app.detection.UserActivityManager;
import app.detection.WakeupAlarmManager;
import app.detection.EventManagerUtil;
import app.detection.GallevoImpl;
import app.trip.DriverAttributes;
import app.trip.GeoLocation;
import app.trip.OperationResult;
import app.trip.SafetyEvent;
import app.trip.SdkConfiguration;
import app.trip.SdkError;
import app.trip.TripReportListener;

import com.google.android.gms.common.api.GoogleApiClient;
import app.util.SdkUtils;
import com.google.android.gms.location.ActivityRecognition;

import com.gallevo.sdk.GallevoAccidentConfidence;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.Driver;
import com.gallevo.sdk.data.InsurancePeriodEvent;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;
import com.gallevo.sdk.receiver.SetupReceiver;
import com.gallevo.sdk.receiver.UserActivityReceiver;
import com.gallevo.sdk.services.GallevoService;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.TimeoutCancellationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Production implementation of the Gallevo SDK.
 */
public class ProdGallevoImpl extends GallevoImpl {

    private static final String TAG = "ProdGallevoImpl";

    /**
     * Each call builds a new instance. Because the method is static synchronized, concurrent
     * callers take turns on the class monitor. The constructor it runs enforces the worker-thread
     * rule.
     */
    public static synchronized GallevoImpl createInstance(Context appContext) {
        return new ProdGallevoImpl(appContext);
    }

    /**
     * Holds the application context taken from the argument, not the argument itself, so the
     * long-lived SDK does not keep a shorter-lived context alive.
     */
    public Context context;
    // Used to manage settings managed by the SDK
    public SdkPreferences prefs;
    /**
     * Stays null until getTripDetector creates it. tearDown sets it back to null, so the next
     * getTripDetector call builds a fresh one.
     */
    public UserActivityManager activityManager;
    /**
     * Created lazily by getIdManager. tearDown nulls it after tearing it down.
     */
    public NoPowerLocationUpdateManager locationManager;
    /**
     * Set on the first startTracking call and reused by later calls.
     */
    public JobTags uploader;
    /**
     * Created in the constructor through getScheduler. The same runner is shared with
     * DataCollector and with every TripManager built in logEvent. tearDown closes its dispatcher
     * and sets it to null.
     */
    public CoroutineRunner scheduler;

    /**
     * Non-null only while a TripManager exists. logEvent creates it only when this field is null,
     * and resetSession and tearDown shut it down and clear it.
     */
    public TripManager driveManager;
    public DataCollector tripManager;
    public CentralDataStore dataStore;
    public final BroadcastDispatcher lifecycleManager;
    public PermissionStateTracker accidentManager;
    public InternalDataReporter dataCollector;
    /**
     * Set by addListener. Its tripSnapshot feeds setAccidentConfidence and getSetupRecord, and
     * both treat a null listener as no trip.
     */
    public ServiceHolder tripState = null;

    public ProdGallevoImpl(Context appContext) {
        super();
        // The worker-thread check runs before native loading and before any preference or store
        // work.
        SdkUtils.ensureOnWorkerThread();
        NativeLoader.INSTANCE.init(appContext);
        context = appContext.getApplicationContext();
        prefs = SdkPreferences.getInstance(context);
        String driverId = prefs.getDriverId();
        // An existing store is kept only when its driverId equals the one in preferences.
        // Otherwise the mismatch is logged as an error and a new store replaces the static
        // instance. For example, with a store for driver "a" and "b" in preferences, the instance
        // becomes a store for "b".
        if (CentralDataStore.instance != null) {
            String message = "data store already created with different driver id. Old driverId: "
                    + CentralDataStore.instance.driverId + ", new driverId: " + driverId;
            if (!CentralDataStore.instance.driverId.equals(driverId)) {
                SdkUtils.logMessage("CentralDataStore", "createInstance", Log.ERROR, message, new Object[0]);
                CentralDataStore.instance = CentralDataStore.create(context, driverId);
            }
        } else {
            CentralDataStore.instance = CentralDataStore.create(context, driverId);
        }
        // The store must be set before getMetadataBuilder at the next line, which reads
        // dataStore.debugDataHelper.
        dataStore = CentralDataStore.instance;
        // Creates the reporter on first call. The second getMetadataBuilder call in the
        // DataCollector arguments returns this same cached object because the field is now
        // non-null.
        dataCollector = getMetadataBuilder();
        // scheduler is still null here, so getScheduler creates the CoroutineRunner and caches it
        // in the field.
        scheduler = getScheduler();
        tripManager = new DataCollector(prefs,
                getMetadataBuilder(),
                scheduler
        );
        // Receives the caller's context as passed, unlike the other components, which get the
        // application context.
        accidentManager = new PermissionStateTracker(appContext,
                prefs,
                tripManager
        );
        // lifecycleManager is the only final component field. tearDown unregisters it and marks it
        // inactive but never replaces it.
        lifecycleManager = new BroadcastDispatcher(context,
                dataStore
        );
    }

    @Override
    public PermissionStateTracker getTripTracker() {
        return accidentManager;
    }

    @Override
    public NoPowerLocationUpdateManager getIdManager() {
        // The factory is consulted only while the field is null. Once tearDown clears it, the next
        // call builds a new manager.
        if (locationManager == null) {
            locationManager = SdkFactories.factory.createStorage(context);
        }
        return locationManager;
    }

    @Override
    public CentralDataStore getSessionManager() {
        return dataStore;
    }

    @Override
    public TripManager getEventRecorder() {
        // Returns null whenever no TripManager has been created, or after resetSession or
        // tearDown.
        return driveManager;
    }

    @Override
    public ServiceHolder getListener() {
        return tripState;
    }

    @Override
    public SdkPreferences getSharedPreferences() {
        return prefs;
    }

    @Override
    public UserActivityManager getTripDetector() {
        // Built lazily through the factory, like the location manager, and rebuilt after tearDown
        // has cleared it.
        if (activityManager == null) {
            activityManager = SdkFactories.factory.createUserActivityManager(context);
        }
        return activityManager;
    }

    @Override
    public DataCollector getDataCollector() {
        return tripManager;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setLocationListener(DriverAttributes attributes) {
        // Stores the new attributes in the persisted configuration first, so the configuration
        // handed to updateConfiguration below already carries them.
        SdkConfiguration config = prefs.getConfiguration();

        SdkUtils.logMessage(
                TAG,
                "setDriveAttributes",
                Log.DEBUG,
                "Setting the driver attributes to " + attributes.getAttributesJsonString(),
                new Object[0]
        );

        config.setDriverAttributes(attributes);
        prefs.setConfiguration(config);

        String sdkKey = prefs.getSdkConfig().sdkKey;
        SdkKey decodedSdkKey = SdkUtils.decodeSdkKey(sdkKey);
        // The device's ANDROID_ID serves as the installation id, which is one input of the driver
        // fingerprint in updateConfiguration.
        String installationId = Settings.Secure.getString(
                this.context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        // Dispatches through the static instance instead of this object. A driver record is then
        // written only if the fingerprint of app id, installation id, driver and device info has
        // changed.
        GallevoImpl.sInstance.updateConfiguration(
                decodedSdkKey.applicationId,
                config,
                installationId,
                DeviceInfo.detect(this.context)
        );
    }

    @Override
    public void pauseTracking() {
        // Does nothing unless fallback mode holds, meaning NoGoogleActivityRecognitionMode
        // together with AUTO_ON.
        if (isFallbackMode()) {
            // Without a drive manager, start one; otherwise restart its location requests.
            if (driveManager == null) {
                // resetIds checks fallback mode again and goes through logEvent, which builds a
                // TripManager because this field is null.
                resetIds();
            } else {
                driveManager.stopLocationRequests();
                // The existing requests are stopped before new updates start with the argument
                // 100.
                driveManager.startLocationUpdates(100);
            }
        }
    }

    @Override
    public void startTracking() {
        if (uploader == null) {
            uploader = JobTags.getInstance(context);
        }
        // Schedules the four recurring jobs on every call, each with a null argument and false.
        uploader.schedule(JobTags.JobTag.UPLOAD, null, false);
        uploader.schedule(JobTags.JobTag.CLEANUP, null, false);
        uploader.schedule(JobTags.JobTag.KILL_SWITCH_POLLER, null, false);
        uploader.schedule(JobTags.JobTag.RESET_CONNECTIONS, null, false);
        String driverId = prefs.getDriverId();

        // Each database name is mapped to a driver id, and an empty id means the database belongs
        // to no driver. If the names yield "a", "b" and "" and the current driver is "a", only "b"
        // is queued for lame-duck cleanup.
        String[] databases = context.databaseList();
        // Capacity length minus one leaves room for every database except the current driver's.
        // With no databases the immutable empty list is used, but the loop then never adds to it.
        List<String> orphanDrivers = databases.length > 0 ?
                new ArrayList<>(databases.length - 1) : Collections.<String>emptyList();
        for (String databaseName : databases) {
            String orphanDriverId = CentralDataStore.extractDriverId(
                    databaseName
            );
            if (!"".equals(orphanDriverId) && !driverId.equals(orphanDriverId)) {
                orphanDrivers.add(orphanDriverId);
            }
        }

        // Cleanup of other drivers' data is scheduled before tracking resumes.
        LameDuckCleanUpTask.scheduleLameDuckCleanUp(uploader, orphanDrivers);
        resumeTracking();
    }

    @Override
    public void flushData() {
        // Acts only when detection is AUTO_ON and the trip mode is FallbackNoPowerLocation.
        // Otherwise it returns at once.
        if (prefs.getEffectiveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON
                && SdkUtils.getUserTripMode(prefs.getSdkConfig().tripDetection) == DetectionMode.FallbackNoPowerLocation) {
            synchronized (GallevoImpl.insuranceLock) {
                NoPowerLocationUpdateManager locationUpdateManager = getIdManager();
                // The thread waits only if start() returns true. wait() releases insuranceLock
                // until another component calls notify on it. An interrupt ends the wait silently,
                // and there is no timeout.
                if (locationUpdateManager.start()) {
                    try {
                        GallevoImpl.insuranceLock.wait();
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        }
    }

    @Override
    public void resumeTracking() {
        // Connections for the current mode are set up first, on every Android version.
        checkConfigAndSetUpConnections();
        // Before Oreo, GallevoService is started with calledFrom 1. The caller then blocks on
        // setupLock until the service notifies, and only after that is the wakeup alarm scheduled.
        if (!AndroidApiHelper.isOreoOrLater()) {
            synchronized (GallevoImpl.setupLock) {
                Context appContext = this.context;
                if (!AndroidApiHelper.isOreoOrLater()) {
                    SdkUtils.logMessage("GallevoServiceManager", "startGallevoService", Log.DEBUG,
                            "Starting gallevo service with command %d", new Object[]{Integer.valueOf(1)});
                    appContext.startService(new Intent(appContext, GallevoService.class).putExtra("calledFrom", 1));
                }
                // Wait until the service signals that it has started.
                try {
                    // Waits without a timeout. An interrupt simply lets the method continue.
                    GallevoImpl.setupLock.wait();
                } catch (InterruptedException ignore) {
                }
            }
            WakeupAlarmManager.getInstance().scheduleAlarm(this.context);
        }

        // DataCollector is started with no report listener on every resume. The setup alarm is
        // then scheduled again.
        tripManager.start(
                this.context,
                (TripReportListener) null
        );
        SdkUtils.scheduleSetupAlarm(context);
    }

    @Override
    public void resetSession() {
        // The field is cleared before resetIds runs, because logEvent builds a new TripManager
        // only when this field is null.
        if (driveManager != null) {
            driveManager.shutdown();
            driveManager = null;
        }
        WakeupAlarmManager.getInstance().scheduleAlarm(context);
        // The trip service is started with priority 3 after the wakeup alarm is rescheduled.
        SdkUtils.startTripService(context, 3);
        resetIds();
    }

    @Override
    public void updateConfiguration(String applicationId, SdkConfiguration sdkConfig,
                                    String installationId, DeviceInfo deviceInfo) {
        // The fingerprint XORs hash codes of the app id, installation id, driver id, attributes
        // map, attribute count and device info. With hashes 12, 10, 6, no attributes (0, 0) and 3,
        // the key is 12^10=6, 6^6=0, 0^3=3, giving "3".
        String oldKey = prefs.getLastSavedDriverKey();
        String newKey = String.valueOf(
                applicationId.hashCode() ^
                        installationId.hashCode() ^
                        sdkConfig.driverId.hashCode() ^
                        (sdkConfig.driverAttributes != null ? sdkConfig.driverAttributes.attributes.hashCode() : 0) ^
                        (sdkConfig.driverAttributes != null ? sdkConfig.driverAttributes.numCustomAttributes : 0) ^
                        deviceInfo.availabilityByName.hashCode()
        );
        // If no key was saved yet and the stored value is null, equals returns false and a record
        // is written. An unchanged fingerprint writes nothing.
        if (!newKey.equals(oldKey)) {
            Driver driverPoint = new Driver();
            driverPoint.applicationId = applicationId;
            driverPoint.installationId = installationId;
            driverPoint.timestamp = Clock.now();
            driverPoint.userId = sdkConfig.driverId;

            if (sdkConfig.driverAttributes != null) {
                // groupId comes from the "Group" attribute and is null when that key is absent.
                driverPoint.groupId = sdkConfig.driverAttributes.attributes.get("Group");
                driverPoint.attributes = sdkConfig.driverAttributes.getAttributesJsonString();
            }

            JSONObject data = new JSONObject();
            // If building the JSON fails, the record still gets the literal "{}" as its device
            // info.
            String deviceInfoJsonString = "{}";
            try {
                JSONObject sensors = new JSONObject();

                // Copies the nested map into {"sensors":{sensorName:{key:value}}}. Each inner map
                // is looked up again by name for every key.
                for (String sensorName : deviceInfo.availabilityByName.keySet()) {
                    JSONObject sensor = new JSONObject();
                    for (String key : deviceInfo.availabilityByName.get(sensorName).keySet()) {
                        sensor.put(key, deviceInfo.availabilityByName.get(sensorName).get(key));
                    }
                    sensors.put(sensorName, sensor);
                }
                data.put("sensors", sensors);
                deviceInfoJsonString = data.toString();
            } catch (JSONException e) {
                SdkUtils.logMessage("DeviceInfo", "toJson", Log.DEBUG,
                        "Building device info failed with exception: " + e.getMessage(), new Object[0]);
            }

            driverPoint.deviceInfo = deviceInfoJsonString;

            SdkUtils.logMessage(
                    TAG,
                    "saveDriverToDatastore",
                    Log.DEBUG,
                    "Saving driver point",
                    new Object[0]
            );
            // The key is saved only after the record is stored and flushed. If either step throws,
            // the old key remains and the next call tries again.
            dataStore.savePoint(driverPoint);
            dataStore.flushPending(true);
            prefs.setLastSavedDriverKey(newKey);
        }
    }

    @Override
    public OperationResult disableDriveDetection(Context appContext) {
        SdkUtils.ensureOnWorkerThread();
        // The setup check runs before any tracking-id or drive-manager check, so calling this
        // before setup always yields SDK_NOT_SETUP.
        if (!isSdkSetup(appContext)) {
            OperationResult result = OperationResult.error(SdkError.SDK_NOT_SETUP,
                    "Cannot call stopManualDrive before setup.");
            SdkUtils.logResultForUser(result);
            return result;
        }
        String trackingId = prefs.getTrackingId();
        // A null or empty stored tracking id, or a missing TripManager, means no manual drive is
        // active. The call then returns NO_MANUAL_DRIVE and changes nothing.
        if (trackingId == null || "".equals(trackingId) || driveManager == null) {
            OperationResult result = OperationResult.error(SdkError.NO_MANUAL_DRIVE,
                    "No active drive present. stopManualDrive() ignored.");
            SdkUtils.logResultForUser(result);
            return result;
        }

        driveManager.stopManualDrive();
        SdkUtils.logMessage(
                TAG,
                "stopManualDrive",
                Log.DEBUG,
                "Stopped manual drive",
                new Object[0]
        );
        // The stored id is cleared only after the drive has been stopped, and only on this success
        // path.
        prefs.setTrackingId(null /* clear the trackingId */);
        return OperationResult.success();
    }

    @Override
    public OperationResult sendCustomEvent(Context appContext, String trackingId) {
        SdkUtils.ensureOnWorkerThread();
        SdkError error;
        String message;
        if (!isSdkSetup(appContext)) {
            error = SdkError.SDK_NOT_SETUP;
            message = "Cannot call startDrive before setup.";
        } else if (trackingId != null && !"".equals(trackingId)) {
            if (SdkUtils.isSafeIdentifier(trackingId)) {
                // Ids are cut to at most 64 characters. A 70-character id keeps its first 64, and
                // a 10-character id is kept whole.
                String truncatedTrackingId = trackingId.substring(0, Math.min(trackingId.length(), 64));
                String activeTrackingId = prefs.getTrackingId();
                // If the active drive already has the same truncated id, it is not stopped, and
                // startManualDrive is simply called again on it.
                if (activeTrackingId != null && !activeTrackingId.equals(truncatedTrackingId)) {
                    // A manual drive with another tracking id is running; stop it first.
                    disableDriveDetection(appContext);
                }
                if (driveManager == null) {
                    // logEvent builds the TripManager and hands it MANUAL_DRIVE with the id.
                    // logEvent always assigns driveManager when the field is null, so the recheck
                    // then finds it set and also calls startManualDrive.
                    logEvent(2, DetectionState.MANUAL_DRIVE, truncatedTrackingId,
                            new ActivityPair(TripStartReason.Manual));
                    if (driveManager == null) {
                        logEvent(2, DetectionState.MANUAL_DRIVE, truncatedTrackingId,
                                new ActivityPair(TripStartReason.Manual));
                    } else {
                        driveManager.startManualDrive(truncatedTrackingId);
                    }
                } else {
                    driveManager.startManualDrive(truncatedTrackingId);
                }
                // The truncated form is stored, so the next comparison with a new id uses the same
                // 64-character limit.
                prefs.setTrackingId(truncatedTrackingId);
                SdkUtils.logMessage(TAG, "startDrive", Log.DEBUG,
                        "Starting drive with tracking id : " + truncatedTrackingId, new Object[0]);
                return OperationResult.success();
            }
            // An id that fails isSafeIdentifier falls through to the shared error reporting below.
            error = SdkError.INVALID_TRACKING_ID;
            message = "Not a valid tracking id. Please look at Gallevo.isValidInputParameter(String) for list of disallowed characters in tracking id.";
        } else {
            error = SdkError.INVALID_TRACKING_ID;
            message = "Tracking id of a drive cannot be null or empty.";
        }
        OperationResult result = OperationResult.error(error, message);
        SdkUtils.logResultForUser(result);
        return result;
    }

    @Override
    public OperationResult stopDriveDetection() {
        // An End event is saved and flushed only if an insurance period is active. The preference
        // is cleared and success is returned even when no period was active.
        Period currentPeriod = prefs.getInsurancePeriod();
        if (currentPeriod != null) {
            SdkUtils.logMessage(
                    TAG,
                    "stopAndSaveInsurancePeriod",
                    Log.DEBUG,
                    "Stopping insurance period with id : " + currentPeriod.name(),
                    new Object[0]
            );
            dataStore.savePoint(
                    new InsurancePeriodEvent(
                            currentPeriod,
                            Clock.now(),
                            TripEdge.End
                    )
            );
            dataStore.flushPending(true);
        }
        prefs.setInsurancePeriod(null);
        SdkUtils.logMessage(
                TAG,
                "stopAndSaveInsurancePeriod",
                Log.DEBUG,
                "Stopped insurance period",
                new Object[0]
        );
        return OperationResult.success();
    }

    public final boolean isFallbackMode() {
        // True only when both hold: the trip mode is NoGoogleActivityRecognitionMode and the
        // effective detection mode is AUTO_ON.
        return SdkUtils.getUserTripMode(prefs.getSdkConfig().tripDetection) ==
                DetectionMode.NoGoogleActivityRecognitionMode &&
                prefs.getEffectiveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON;
    }

    @Override
    public OperationResult tearDown(Context appContext) {
        // Calling this when setup is incomplete only logs a message. Success is still returned.
        if (!GallevoImpl.isSetupComplete(appContext)) {
            SdkUtils.logMessage(TAG, "teardown", Log.DEBUG, "Calling teardown: SDK not setup or already torn down.",
                    new Object[0]);
        } else {
            SdkUtils.logMessage(TAG, "teardown", Log.INFO, "SDK teardown", new Object[0]);

            SdkUtils.logMessage(TAG, "teardownInternal", Log.DEBUG, "Calling teardownInternal", new Object[0]);

            if (!GallevoImpl.isSetupComplete(appContext)) {
                SdkUtils.logMessage(TAG,
                        "teardownInternal",
                        Log.DEBUG,
                        "Calling teardownInternal: SDK not setup or already torn down.",
                        new Object[0]);
            } else {
                UserActivityManager activityManager = getTripDetector();
                // If there is no client, or updates are not active, the updates are torn down
                // without relying on a live connection. Otherwise they are stopped directly.
                if (activityManager.client == null || !activityManager.updatesActive) {
                    if (!AndroidApiHelper.hasActivityRecognition(activityManager.context)) {
                        // Activity permission denied: cancel the pending intent directly.
                        SdkUtils.logMessage("UserActivityManager", "teardownActivityUpdates", Log.DEBUG,
                                "Activity permission denied, cancelling pending intent.", new Object[0]);
                        // The lookup finds a PendingIntent only if it was created with the same
                        // request code 0 and receiver intent.
                        Intent receiver = new Intent(activityManager.context,
                                UserActivityReceiver.class);
                        // FLAG_NO_CREATE returns null rather than creating a new PendingIntent.
                        PendingIntent pintent = PendingIntent.getBroadcast(activityManager.context,
                                0,
                                receiver,
                                PendingIntent.FLAG_NO_CREATE);
                        if (pintent != null) {
                            pintent.cancel();
                        } else {
                            SdkUtils.logMessage("UserActivityManager", "teardownActivityUpdates", Log.DEBUG,
                                    "No pending intent found for cancelling updates.", new Object[0]);
                        }
                        // The manager's flags and handles are reset by hand, because
                        // stopActivityUpdates is not called on this branch.
                        activityManager.started = false;
                        activityManager.updatesActive = false;
                        activityManager.pendingIntent = null;
                        activityManager.client = null;
                    } else {
                        if (activityManager.client == null) {
                            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activityManager.context);
                            builder.addApi(ActivityRecognition.API);
                            activityManager.client = builder.build();
                        }
                        SdkUtils.logMessage("UserActivityManager", "teardownActivityUpdates", Log.DEBUG,
                                "Blocking connect for Activity Updates", new Object[0]);
                        // blockingConnect blocks the calling thread until the Google API client
                        // connects or fails, and only then are updates stopped.
                        activityManager.client.blockingConnect();
                        activityManager.stopActivityUpdates();
                    }
                } else {
                    activityManager.stopActivityUpdates();
                }
                // Clearing the field makes a later getTripDetector call build a new manager.
                this.activityManager = null;

                // getIdManager may create a manager here only so that it can be torn down.
                getIdManager().teardown();
                locationManager = null;

                if (driveManager != null) {
                    driveManager.teardown();
                    driveManager = null;
                }

                SdkUtils.startTripService(context, 3);

                // Any open insurance period is closed here, while dataStore is still open. The
                // store is flushed and closed further down.
                stopDriveDetection();

                lifecycleManager.unregister(LocalBroadcasts.getInstance(lifecycleManager.context));
                lifecycleManager.isActive = false;

                // load() runs before the scheduler is read. Cancellation is skipped if no job
                // scheduler is available.
                JobTags job = JobTags.getInstance(appContext);
                job.load();
                if (job.getJobScheduler() != null) {
                    job.getJobScheduler().cancelAllWorkByTag("gallevo_lame_duck");
                }

                accidentManager = null;

                // The pending coroutine job is cancelled before the scheduler that runs it is shut
                // down.
                if (tripManager.pendingJob != null) {
                    if (tripManager.pendingJob.job != null) {
                        tripManager.pendingJob.job.cancel((CancellationException) null);
                    }
                    tripManager.pendingJob = null;
                }

                if (scheduler != null) {
                    // Five seconds, or 5000 ms, is given to SchedulerShutdownJob.
                    long timeoutMillis = TimeUnit.SECONDS.toMillis(5L);
                    // runBlocking blocks its thread, so this teardown path must not run on the
                    // main looper.
                    SdkUtils.assertNotOnLooper(Looper.getMainLooper());
                    SdkUtils.logMessage(TAG, "cancelAll", Log.DEBUG, "Tearing down scheduler.");
                    try {
                        try {
                            // Blocks until the shutdown job finishes. A timeout or interrupt is
                            // only logged, and the finally block closes the dispatcher in every
                            // case.
                            BuildersKt.<Unit>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new SchedulerShutdownJob(scheduler, timeoutMillis).run(continuation));
                        } catch (TimeoutCancellationException | InterruptedException e) {
                            SdkUtils.logMessage(TAG, "cancelAll", Log.DEBUG, "Failed to cancel scheduler on teardown.");
                        }
                    } finally {
                        ExecutorCoroutineDispatcher dispatcher = scheduler.dispatcher;
                        if (dispatcher != null) {
                            dispatcher.close();
                        }
                    }
                    scheduler = null;
                }
                tripManager = null;

                if (dataStore != null) {
                    // Pending points are flushed before closing. Clearing the static instance
                    // makes the next constructor create a store instead of reusing this one.
                    dataStore.flushPending(true);
                    dataStore.close();
                    CentralDataStore.instance = null;
                    dataStore = null;
                }

                DriveInfoMapHolder.DriveInfoMap.callbacks.clear();

                Context setupContext = this.context;
                AlarmManager alarmManager = (AlarmManager) setupContext.getSystemService(Context.ALARM_SERVICE);
                SdkUtils.logMessage("SetupAlarmManager", "unsetAlarm", Log.DEBUG, "Stopping setupAlarm", new Object[0]);
                // The cancel matches only a pending intent built with the same context, request
                // code 0, SetupReceiver intent and immutability.
                alarmManager.cancel(PendingIntent.getBroadcast(setupContext, 0,
                        new Intent(setupContext, SetupReceiver.class), PendingIntent.FLAG_IMMUTABLE));

                SdkPreferences.getInstance(appContext).setSdkSetupExternally(false);
                SdkPreferences.getInstance(appContext).setSdkSetupInternally(false);
                SdkPreferences.clear();
            }

            // These steps run whenever the outer setup check passed, even if the inner check found
            // setup incomplete.
            WakeupAlarmManager.getInstance().cancelAlarm(appContext);
            appContext.stopService(new Intent(appContext, GallevoService.class));
            prefs.reset();
            SdkUtils.flushAllLogs();
            SdkUtils.logMessage(TAG, "teardown", Log.INFO, "Gallevo is torn down.", new Object[0]);
            // Clearing the static instance lets a later setup build a fresh implementation.
            GallevoImpl.sInstance = null;
        }
        return OperationResult.success();
    }

    @Override
    public void setPriority(Context context, int priority) {
        synchronized (GallevoImpl.teardownLock) {
            // The thread waits on teardownLock only if startTripService returns true, and stays
            // blocked until some other code notifies. An interrupt ends the wait silently.
            if (SdkUtils.startTripService(context, priority)) {
                try {
                    GallevoImpl.teardownLock.wait();
                } catch (InterruptedException ignore) {
                }
            }
        }
    }

    @Override
    public void logEvent(int priority,
                         DetectionState state,
                         String tripId,
                         ActivityPair activityPair) {
        // setPriority runs first on every call and may block.
        setPriority(context, priority);
        // A TripManager is built, and given the state, trip id and activity pair, only when none
        // exists. An existing manager receives none of these arguments.
        if (driveManager == null) {
            GallevoDriveDetectionMode mode = prefs.getEffectiveDetectionMode();
            // The effective detection mode is read when the manager is created, so a later mode
            // change does not reach this manager.
            driveManager = new TripManager(
                    this.context,
                    mode,
                    dataStore,
                    accidentManager,
                    getScheduler()
            );

            driveManager.handleDriveResume(state, tripId, activityPair);
        }
        // The wakeup alarm is rescheduled on every call, whether or not a manager was created.
        WakeupAlarmManager.getInstance().scheduleAlarm(context);
    }

    public final void startActivityUpdates() {
        // The caller waits on sessionLock only when updates were actually started, meaning
        // permission was granted and no client existed. In every other case the method returns at
        // once.
        synchronized (GallevoImpl.sessionLock) {
            UserActivityManager userActivityManager = getTripDetector();
            boolean shouldWait = true;
            if (!AndroidApiHelper.hasActivityRecognition(userActivityManager.context)) {
                SdkUtils.logMessage("UserActivityManager", "startActivityUpdates", Log.DEBUG,
                        "Activity permission denied, cannot start updates", new Object[0]);
                shouldWait = false;
            } else if (userActivityManager.client == null) {
                // started is set and deferred is cleared before updates are requested.
                userActivityManager.started = true;
                userActivityManager.deferred = false;
                userActivityManager.startActivityUpdates();
            } else {
                // With an existing client, a deferred start only clears the flag. Otherwise the
                // request is logged and ignored.
                if (userActivityManager.deferred) {
                    userActivityManager.deferred = false;
                } else {
                    SdkUtils.logMessage("UserActivityManager", "startActivityUpdates", Log.DEBUG,
                            "Cannot start activity updates without stopping them.", new Object[0]);
                }
                shouldWait = false;
            }
            if (shouldWait) {
                try {
                    GallevoImpl.sessionLock.wait();
                } catch (InterruptedException ignore) {
                }
            }
        }
    }

    @Override
    public void addListener(ServiceHolder listener) {
        tripState = listener;
    }

    @Override
    public OperationResult setDriveDetectionMode(
            Context appContext,
            GallevoDriveDetectionMode mode
    ) {
        SdkConfiguration config = prefs.getConfiguration();
        SdkUtils.logMessage(
                TAG,
                "setGallevoDriveDetectionMode",
                Log.DEBUG,
                "Setting driveDetectionMode to %s", new Object[]{mode.name()}
        );
        // The mode is saved in the configuration and then announced with a local broadcast before
        // any connection work begins.
        config.driveDetectionMode = mode;
        GallevoImpl.getPreferences(appContext).setConfiguration(config);
        Intent intent = new Intent();
        intent.setAction("com.gallevo.sdk.DriveDetectionMode");
        intent.putExtra("DRIVE_DETECTION_MODE_EXTRA_KEY", mode);
        LocalBroadcasts.getInstance(appContext).send(intent);
        // Only AUTO_ON sets up connections. Every other mode refreshes activity updates and stops
        // the no-power location manager.
        if (mode == GallevoDriveDetectionMode.AUTO_ON) {
            checkConfigAndSetUpConnections();
        } else {
            getTripDetector().refreshActivityUpdates();
            getIdManager().stop();
        }
        return OperationResult.success();
    }

    @Override
    public void updateSessionId(String sessionId) {

    }

    public final void checkConfigAndSetUpConnections() {
        // Nothing happens unless the effective detection mode is AUTO_ON.
        if (prefs.getEffectiveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON) {
            DetectionMode mode = SdkUtils.getUserTripMode(prefs.getSdkConfig().tripDetection);
            // The cases key on the ordinal of DetectionMode, so reordering that enum's constants
            // changes which branch runs for each mode.
            switch (mode.ordinal()) {
                case 0: {
                    startActivityUpdates();
                    break;
                }
                case 1: {
                    // Priority 4 with HIGH_POWER_READY_FOR_DRIVE. logEvent builds a TripManager
                    // only if none exists yet.
                    logEvent(4,
                            DetectionState.HIGH_POWER_READY_FOR_DRIVE,
                            null,
                            new ActivityPair(TripStartReason.NoActivityDisplacement)
                    );
                    break;
                }
                case 2: {
                    startActivityUpdates();
                    // flushData acts only when the trip mode is FallbackNoPowerLocation. For any
                    // other mode that reaches this case, only activity updates start.
                    flushData();
                    break;
                }
                default:
                    SdkUtils.logMessage(TAG,
                            "checkConfigAndSetUpLocationAndActivityConnections",
                            Log.DEBUG,
                            "Unsupported trip detection mode: %s",
                            new Object[]{mode}
                    );

            }
        }
    }

    @Override
    public OperationResult submitTripFeedback(TripFeedback feedback) {
        // The feedback timestamp is stored before the point is saved, and the point is flushed at
        // once instead of waiting for a later flush.
        prefs.setFeedbackTimestamp(feedback.timestamp);
        dataStore.savePoint(feedback);
        dataStore.flushPending(true);
        return OperationResult.success();
    }

    @Override
    public OperationResult submitEventFeedback(EventFeedback feedback) {
        // Follows the same order as trip feedback: store the timestamp, save the point, flush
        // immediately.
        prefs.setFeedbackTimestamp(feedback.timestamp);
        dataStore.savePoint(feedback);
        dataStore.flushPending(true);
        return OperationResult.success();
    }

    @Override
    public OperationResult setAccidentConfidence(
            Context appContext,
            GallevoAccidentConfidence confidence
    ) {
        SafetyEvent tripHolder = null;
        OperationResult failure = null;

        if (!isSdkSetup(appContext)) {
            failure = OperationResult.error(SdkError.SDK_NOT_SETUP,
                    "Cannot trigger mock accident before setup.");
        } else {
            // A missing listener and a listener with no snapshot both end in the same "No trip in
            // progress." error.
            if (tripState != null) {
                tripHolder = tripState.tripSnapshot;
            }

            if (tripHolder == null) {
                failure = OperationResult.error(SdkError.MOCK_ACCIDENT_ERROR,
                        "No trip in progress.");
            }
        }
        if (failure != null) {
            SdkUtils.logResultForUser(failure);
            return failure;
        }
        GeoLocation location = tripHolder.location;
        // A snapshot without a location is rejected, because the fake event needs a location.
        if (location == null) {
            failure = OperationResult.error(SdkError.MOCK_ACCIDENT_ERROR,
                    "No GPS points found. Ensure that High accuracy mode is enabled in " +
                            "Location Settings on this device.");
            SdkUtils.logResultForUser(failure);
            return failure;
        }
        CollisionEventHandler accidentEventHandler = new CollisionEventHandler(
                dataStore,
                context
        );
        // The fake event carries the current time, the requested confidence and the snapshot's
        // location. It is saved against the snapshot's own timestamp.
        accidentEventHandler.saveDataOnAccident(
                EventManagerUtil.createFakeAccidentEvent(
                        Clock.now(),
                        confidence,
                        location
                ),
                tripHolder.timestampMillis
        );
        return OperationResult.success();
    }

    @Override
    public SafetyEvent getSetupRecord() {
        return tripState == null ? null : tripState.tripSnapshot;
    }

    @Override
    public CoroutineRunner getScheduler() {
        // Builds the runner lazily. After tearDown clears it, the next call creates a new one.
        if (scheduler == null) {
            scheduler = new CoroutineRunner();
        }
        return scheduler;
    }

    @Override
    public InternalDataReporter getMetadataBuilder() {
        // This needs a non-null dataStore on first use. tearDown does not clear dataCollector, so
        // later calls return the instance built earlier.
        if (dataCollector == null) {
            dataCollector = new InternalDataReporter(dataStore.debugDataHelper, prefs);
        }
        return dataCollector;
    }

    @Override
    public List<String> getPendingFiles(String driverId) {
        // Uses the same scan as startTracking, but against the driverId passed in. The result is a
        // mutable list when databases exist and an immutable empty list when none do.
        String[] databases = context.databaseList();
        if (databases.length > 0) {
            final List<String> orphanDrivers = new ArrayList<>(databases.length - 1);
            for (String databaseName : databases) {
                String orphanDriverId = CentralDataStore.extractDriverId(
                        databaseName
                );
                if (!"".equals(orphanDriverId) && !driverId.equals(orphanDriverId)) {
                    orphanDrivers.add(orphanDriverId);
                }
            }
            return orphanDrivers;
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public void resetIds() {
        // Outside fallback mode this does nothing. Inside it, logEvent creates a TripManager only
        // if none exists.
        if (isFallbackMode()) {
            logEvent(4,
                    DetectionState.HIGH_POWER_READY_FOR_DRIVE,
                    null,
                    new ActivityPair(TripStartReason.NoActivityDisplacement));
        }
    }
}
