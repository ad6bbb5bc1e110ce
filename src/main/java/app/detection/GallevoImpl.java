/*
 * Provides the static entry points of a drive-detection SDK and the abstract contract that its
 * concrete engine implements. Public calls either run inline after a setup check, or are wrapped
 * in a CallbackTask and queued by runCallbackTask on the worker handler together with a
 * main-thread handler. Setup validates the configuration and authenticates against the backend. It
 * then derives a hashed driver id, persists everything in SdkPreferences, and only then creates
 * the singleton through getInstance and starts tracking. The shared singleton sInstance is built
 * lazily, and only while preferences report internal setup. Starting an insurance period always
 * stops the current one first.
 */
package app.detection;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import app.util.SdkUtils;
import app.trip.CompletionListener;
import app.trip.DriveEventReceiver;
import app.trip.DriverAttributes;
import app.trip.EnabledFlag;
import app.trip.NotificationHolder;
import app.trip.NotificationProvider;
import app.trip.OperationResult;
import app.trip.ResultCallback;
import app.trip.SafetyEvent;
import app.trip.SdkConfiguration;
import app.trip.SdkError;
import app.trip.SdkFacade;
import app.trip.TripReportListener;
import c.l.a.transport.TransportMode;

import com.gallevo.sdk.GallevoAccidentConfidence;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.data.InsurancePeriodEvent;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;
import com.gallevo.sdk.detection.AddDriveCategoryFeedbackTask;
import com.gallevo.sdk.detection.AddEventFeedbackTask;
import com.gallevo.sdk.detection.DataCollector;
import com.gallevo.sdk.detection.ExternalTeardownTask;
import com.gallevo.sdk.detection.MetricType;
import com.gallevo.sdk.detection.MockDriveSdk;
import com.gallevo.sdk.detection.NoPowerLocationUpdateManager;
import com.gallevo.sdk.detection.OccupantRole;
import com.gallevo.sdk.detection.Period;
import com.gallevo.sdk.detection.ProdGallevoImpl;
import com.gallevo.sdk.detection.PublicApiMetricGenerator;
import com.gallevo.sdk.detection.PublicApiTeardownTask;
import com.gallevo.sdk.detection.SdkHttp;
import com.gallevo.sdk.detection.SetDriveDetectionModeTask;
import com.gallevo.sdk.detection.StartDriveTask;
import com.gallevo.sdk.detection.StartInsurancePeriodTask;
import com.gallevo.sdk.detection.StartInsurancePeriodForIdTask;
import com.gallevo.sdk.detection.StopInsurancePeriodTask;
import com.gallevo.sdk.detection.StopManualDriveTask;
import com.gallevo.sdk.detection.TripEdge;
import com.gallevo.sdk.detection.WipeOutTask;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.receiver.SetupReceiver;
import com.gallevo.sdk.services.TripService;
import com.google.android.gms.common.GoogleApiAvailability;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Abstract engine behind the static API. getInstance supplies the concrete object, either
 * MockDriveSdk or the one built by ProdGallevoImpl.createInstance. The static helpers below then
 * call the abstract members on whichever instance is current.
 */
public abstract class GallevoImpl {

    public static final Object setupLock = new Object();
    public static final Object teardownLock = new Object();
    public static final Object sessionLock = new Object();
    public static final Object insuranceLock = new Object();


    /**
     * Cached engine shared by every static helper. getInstance creates it and clears it again
     * whenever preferences report no internal setup. It holds a Context-bearing object in a static
     * field, which is why the StaticFieldLeak lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static GallevoImpl sInstance = null;

    /**
     * Called after every successful setup path, both for a fresh setup and for a repeat setup with
     * the same key.
     */
    public abstract void startTracking();

    public abstract void pauseTracking();

    public abstract void resumeTracking();

    public abstract void addListener(ServiceHolder serviceHolder);

    /**
     * During a fresh setup this receives the decoded application id, the caller's configuration,
     * the Android id and the detected DeviceInfo. In mock mode the first argument is null and the
     * third is an empty string.
     */
    public abstract void updateConfiguration(String str, SdkConfiguration sdkConfiguration,
                                             String str2, DeviceInfo sensorAvailability);

    /**
     * The repeat-setup path pushes new driver attributes through here, and only when they differ
     * from the stored ones.
     */
    public abstract void setLocationListener(DriverAttributes driverAttributes);


    public abstract void setPriority(final Context context, final int priority);

    public abstract OperationResult sendCustomEvent(Context context, String str);

    /**
     * Used to undo an existing engine when setup fails or when a differing configuration replaces
     * the current one.
     */
    public abstract OperationResult tearDown(Context context);

    /**
     * The static startSession and stopSession call this only when the mock-drive flag is set.
     * Otherwise the session id lives only in preferences.
     */
    public abstract void updateSessionId(String str);

    public abstract List<String> getPendingFiles(String str);

    public abstract void flushData();

    public abstract void resetSession();

    public abstract SdkPreferences getSharedPreferences();

    public abstract void resetIds();

    /**
     * Insurance-period handling uses this to force AUTO_ON or AUTO_OFF. The repeat-setup path also
     * uses it when the configured mode changed.
     */
    public abstract OperationResult setDriveDetectionMode(Context context,
                                                          GallevoDriveDetectionMode gallevoDriveDetectionMode);

    public abstract CentralDataStore getSessionManager();

    public abstract TripManager getEventRecorder();

    public abstract OperationResult stopDriveDetection();

    public abstract PermissionStateTracker getTripTracker();

    public abstract UserActivityManager getTripDetector();

    /**
     * getSetupStatus treats a null return as not enabled.
     */
    public abstract SafetyEvent getSetupRecord();

    public abstract OperationResult disableDriveDetection(Context context);

    public abstract NoPowerLocationUpdateManager getIdManager();

    public abstract OperationResult setAccidentConfidence(Context context,
                                                          GallevoAccidentConfidence gallevoAccidentConfidence);

    public abstract ServiceHolder getListener();

    public abstract DataCollector getDataCollector();

    public abstract CoroutineRunner getScheduler();

    public abstract Context getContext();

    public abstract OperationResult submitEventFeedback(EventFeedback eventFeedback);

    public abstract OperationResult submitTripFeedback(TripFeedback tripFeedBack);

    public abstract InternalDataReporter getMetadataBuilder();

    public abstract void logEvent(int i, DetectionState detectionState, String str,
                                  ActivityPair activityPair);


    /**
     * Unit of work for runCallbackTask. runTask executes when the worker handler processes the
     * message. The returned OperationResult travels with the task to the ResultDispatcher, whose
     * handler argument is on the main thread.
     */
    public static abstract class CallbackTask {
        public CompletionListener mCallback;

        /**
         * Runs on the worker handler and must produce the result itself, because nothing else is
         * returned to the caller of the async method.
         */
        public abstract OperationResult runTask();

        public CallbackTask(CompletionListener completionListener) {
            this.mCallback = completionListener;
        }
    }

    /**
     * Runs setup on the worker handler for setupAsync.
     */
    static class SetupTask extends CallbackTask {
        public final Context context;
        public final SdkConfiguration sdkConfiguration;
        public final Class appIntentClass;
        public final Class notificationClass;

        public SetupTask(CompletionListener completionListener, Context context,
                         SdkConfiguration sdkConfiguration, Class appIntentClass,
                         Class notificationClass) {
            super(completionListener);
            this.context = context;
            this.sdkConfiguration = sdkConfiguration;
            this.appIntentClass = appIntentClass;
            this.notificationClass = notificationClass;
        }

        @Override
        public OperationResult runTask() {
            // The static setup checks through SdkUtils.ensureOnWorkerThread that it runs off the
            // main thread. Running it from this task satisfies that, because the task is delivered
            // via the worker handler's message.
            return setup(context, sdkConfiguration, appIntentClass, notificationClass);
        }
    }

    /**
     * Hands the accident confidence to the instance for setAccidentConfidenceAsync.
     */
    static class AccidentConfidenceTask extends CallbackTask {
        public final GallevoAccidentConfidence accidentConfidence;
        public final Context context;

        public AccidentConfidenceTask(CompletionListener completionListener,
                                      GallevoAccidentConfidence accidentConfidence, Context context) {
            super(completionListener);
            this.accidentConfidence = accidentConfidence;
            this.context = context;
        }

        @Override
        public OperationResult runTask() {
            // A null instance means preferences do not report internal setup, so the engine cannot
            // be reached and the error is returned instead of a call.
            GallevoImpl instance = getInstance(context);
            if (instance == null) {
                OperationResult error = OperationResult.error(SdkError.SDK_NOT_SETUP,
                        "Cannot call setAccidentConfidence before setup.");
                SdkUtils.logResultForUser(error);
                return error;
            }
            return instance.setAccidentConfidence(context, accidentConfidence);
        }
    }

    /**
     * Returns null whenever preferences say internal setup has not happened, and also drops any
     * cached engine, so clearing that flag makes the next call forget the old object. Otherwise
     * the first call picks the mock engine when the mock-drive flag is set, else the production
     * engine, and later calls reuse it. The flag is read only at creation, so toggling it
     * afterwards does not swap an existing instance.
     */
    public static synchronized GallevoImpl getInstance(final Context context) {
        GallevoImpl gallevoImpl;
        synchronized (GallevoImpl.class) {
            if (SdkPreferences.getInstance(context).isSdkSetupInternally()) {
                if (sInstance == null) {
                    if (SdkFlags.isMockDriveEnabled(context)) {
                        sInstance = new MockDriveSdk(context);
                    } else {
                        sInstance = ProdGallevoImpl.createInstance(context);
                    }
                }
                gallevoImpl = sInstance;
            } else {
                sInstance = null;
                gallevoImpl = null;
            }
        }
        return gallevoImpl;
    }

    /**
     * In mock mode the answer comes entirely from MockDriveSdk. Otherwise it needs both the
     * persisted flags checked by isSetupComplete and a live receiver registration, so preferences
     * alone are not enough.
     */
    public static boolean isSdkSetup(final Context context) {
        if (SdkFlags.isMockDriveEnabled(context)) {
            return MockDriveSdk.isSDKSetup(context);
        }
        if (!isSetupComplete(context)) {
            return false;
        }
        Context applicationContext = context.getApplicationContext();
        // Flag 536870912 is PendingIntent.FLAG_NO_CREATE: this only looks up an existing broadcast
        // and returns null if none matches. Setup counts only while the SetupReceiver
        // PendingIntent with request code 0 (immutable, as the setup alarm's) is still registered.
        return PendingIntent.getBroadcast(applicationContext, 0, new Intent(applicationContext, SetupReceiver.class),
                536870912 | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    public static SdkPreferences getPreferences(final Context context) {
        return SdkPreferences.getInstance(context);
    }

    /**
     * All four conditions must hold: the external setup flag, SdkUtils' own completeness check of
     * the stored preferences, a ready notification provider for this context, and a ready app
     * intent class. Any one missing makes setup count as not done.
     */
    public static boolean isSetupComplete(final Context context) {
        SdkPreferences preferences = SdkPreferences.getInstance(context);
        return preferences.isSdkSetupExternally() && SdkUtils.isSetupComplete(preferences)
                && preferences.isNotificationReady(context)
                && preferences.isAppIntentReady();
    }

    /**
     * Returns null when the SDK is not set up or no configuration is stored. Otherwise enabled is
     * true only if the cached engine exists and has a setup record.
     */
    public static EnabledFlag getSetupStatus(Context context) {
        if (!isSdkSetup(context)) {
            return null;
        }
        EnabledFlag setupStatus = new EnabledFlag();
        SdkPreferences sharedPreferences = SdkPreferences.getInstance(context);
        SdkConfiguration configuration = sharedPreferences == null ? null : sharedPreferences.getConfiguration();
        if (configuration == null) {
            return null;
        }
        if (SdkPreferences.getInstance(context) == null) {
            return null;
        }
        boolean inForeground = TripService.inForeground;
        // Reads sInstance directly instead of calling getInstance, so a status query never creates
        // an engine; before the first getInstance it reports not enabled.
        GallevoImpl instance = sInstance;
        setupStatus.enabled = (instance == null || instance.getSetupRecord() == null) ? false : true;
        return setupStatus;
    }

    /**
     * Carries the OperationResult out of setupInBackgroundThread so setup can inspect it and
     * return it unchanged.
     */
    static class SetupResult {
        public OperationResult result;

        public SetupResult(OperationResult operationResult) {
            this.result = operationResult;
        }
    }

    /**
     * Stores the request time as the debug timestamp and queues DebugUploadTask. Success only
     * means the work was queued, not that an upload happened. Without setup or preferences,
     * nothing is stored or queued.
     */
    public static OperationResult sendDebugReport(Context context) {
        SdkUtils.logMessage("GallevoImpl", "sendDebugReport", Log.DEBUG, "GallevoImpl: sendDebugReport");
        long now = Clock.now();
        SdkPreferences sharedPreferences = SdkPreferences.getInstance(context);
        if (isSdkSetup(context) && sharedPreferences != null) {
            sharedPreferences.setDebugTimestamp(Long.valueOf(now));
            ThreadHandlers.postToHandler(context, new DebugUploadTask(context));
            return OperationResult.success();
        }
        return OperationResult.error(SdkError.SDK_NOT_SETUP, "Cannot call send debug report before setup.");
    }

    /**
     * Synchronous setup that runs on the worker thread. It rejects a missing notification provider
     * first, then delegates the real work to setupInBackgroundThread. On failure it logs input
     * details and tears down any engine. On success it broadcasts the location-settings and
     * location-permission intents, records a setup metric and queues AppContextTask.
     */
    public static OperationResult setup(final Context context, final SdkConfiguration sdkConfiguration,
                                        final Class appIntentClass, final Class notificationClass) {
        SdkUtils.ensureOnWorkerThread();
        AndroidApiHelper.isSupportedOs();
        OperationResult ret = null;
        // A null notification provider class is accepted when foreground mode is off. With
        // foreground mode on, setup stops here before any network work.
        if (notificationClass == null && SdkFlags.isForegroundEnabled(context)) {
            ret = OperationResult.error(SdkError.NOTIFICATION_PROVIDER_ERROR,
                    "Notification Provider is required for Gallevo SDK setup");
        }
        if (ret != null) {
            SdkUtils.logResultForUser(ret);
            return ret;
        }

        SdkUtils.logMessage("GallevoImpl", "setup", Log.DEBUG, "Setup running on thread %s",
                Thread.currentThread().getName());

        SetupResult setupResult = setupInBackgroundThread(context, sdkConfiguration, appIntentClass,
                notificationClass);

        if (!setupResult.result.isSuccess()) {
            // Any engine returned here predates this call, because a failing
            // setupInBackgroundThread never sets the internal flag. A failed setup therefore also
            // tears down an engine left from an earlier successful setup.
            GallevoImpl instance = getInstance(context);
            if (instance != null) {
                // Branches on the error's ordinal position, so reordering the error enum changes
                // which detail is logged. Ordinal 3 logs only whether a key was passed, 4 logs the
                // driver id, 18 logs the provider class name, and the rest log the error itself.
                switch (setupResult.result.error.ordinal()) {
                    case 3:
                        // the SDK key itself is kept out of the log
                        SdkUtils.logMessage("GallevoImpl", "setup", Log.DEBUG,
                                SdkUtils.startStringBuilder("Passed sdkKey: ")
                                        .append(sdkConfiguration.sdkKey == null ? "null" : "<hidden>").toString());
                        break;
                    case 4:
                        SdkUtils.logMessage("GallevoImpl", "setup", Log.DEBUG,
                                SdkUtils.startStringBuilder("Passed userId: ")
                                        .append(sdkConfiguration.driverId).toString());
                        break;
                    case 18:
                        SdkUtils.logMessage("GallevoImpl", "setup", Log.DEBUG,
                                SdkUtils.startStringBuilder("NotificationProvider: ")
                                        .append(notificationClass == null ? "null" : notificationClass.getName())
                                        .toString());
                        break;
                    default:
                        SdkUtils.logMessage("GallevoImpl", "setup", Log.DEBUG,
                                SdkUtils.startStringBuilder("Setup task failed with error code: ")
                                        .append(setupResult.result.error).toString());
                        break;
                }
                SdkUtils.logMessage("GallevoImpl", "setup", Log.DEBUG,
                        SdkUtils.startStringBuilder("Setup failed: ")
                                .append(setupResult.result.message).toString());
                instance.tearDown(context);
            } else {
                // With no engine to tear down, only the buffered logs are flushed.
                SdkUtils.flushAllLogs();
            }
        } else {
            // These two local broadcasts and the metric are sent only after a successful setup,
            // including the repeat setup with an unchanged key.
            LocalBroadcasts broadcaster = LocalBroadcasts.getInstance(context);
            broadcaster.broadcast(new Intent("com.gallevo.sdk.LOCATION_SETTINGS"));
            broadcaster.broadcast(new Intent("com.gallevo.sdk.LOCATION_PERMISSION"));
            PublicApiMetricGenerator.sendEvent(context, "setup");
            ThreadHandlers.postToHandler(context, new AppContextTask(null, context));
        }
        return setupResult.result;
    }

    /**
     * Steps run in a fixed order: the Play services check, input validation, an early return when
     * already set up with the same key, teardown when a different configuration is found, backend
     * authentication and driver-id derivation (skipped in mock mode), then persisting state and
     * starting the engine. It runs on the caller's thread.
     */
    private static SetupResult setupInBackgroundThread(final Context context,
                                                       final SdkConfiguration sdkConfiguration,
                                                       final Class appIntentClass, final Class notificationClass) {
        // Google Play services must be available and up to date
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != 0) {
            OperationResult error;
            // Zero means success. The value 2 is ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED.
            // Any other non-zero code, such as services missing or disabled, is reported as
            // unavailable.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 2) {
                error = OperationResult.error(SdkError.GOOGLE_PLAY_SERVICES_UPDATE_REQUIRED,
                        "Cannot setup gallevo SDK as Google Play Services version installed on device needs to be updated.");
            } else {
                error = OperationResult.error(SdkError.GOOGLE_PLAY_SERVICES_UNAVAILABLE,
                        "Cannot setup Gallevo SDK as Google Play services is not available on this device.");
            }
            SdkUtils.logResultForUser(error);
            return new SetupResult(error);
        }

        // validate driverId and sdkKey params
        OperationResult ret = OperationResult.success();
        // Checks stop at the first failure. For example, a 70-character driverId made only of
        // allowed characters passes the null, empty and character checks, then fails the
        // 64-character limit, and the SDK key is never examined.
        if (sdkConfiguration == null) {
            ret = OperationResult.error(SdkError.GALLEVO_CONFIGURATION_ERROR,
                    "Cannot perform this operation as GallevoConfiguration is null");
        } else if (sdkConfiguration.driverId == null || "".equals(sdkConfiguration.driverId)) {
            ret = OperationResult.error(SdkError.INVALID_DRIVER_ID,
                    "Invalid value supplied for driver id. It should be a non null, " +
                            "non empty string which uniquely identifies this driver for this application");
        } else if (!SdkUtils.isSafeIdentifier(sdkConfiguration.driverId)) {
            ret = OperationResult.error(SdkError.INVALID_DRIVER_ID,
                    "Not a valid driver Id, cannot continue. " +
                            "Please look at Gallevo.isValidInputParameter(String) for list of disallowed " +
                            "characters in driverId");
        } else if (sdkConfiguration.driverId.length() > 64) {
            ret = OperationResult.error(SdkError.INVALID_DRIVER_ID,
                    "driverId cannot be longer than 64 characters.");
        } else if (sdkConfiguration.sdkKey == null || "".equals(sdkConfiguration.sdkKey)) {
            ret = OperationResult.error(SdkError.INVALID_SDK_KEY,
                    "Not a valid sdk key, cannot continue. To get your key, please sign up at https://developers.gallevo.com..  If you have already signed up, ensure that you are using the SDK key from your account and not the Analytics API key for SDK setup.");
        }

        if (!ret.isSuccess()) {
            SdkUtils.logResultForUser(ret);
            return new SetupResult(ret);
        }

        // find out if setup was already performed
        SdkPreferences prefs = SdkPreferences.getInstance(context);
        SdkConfiguration previousSdkConfiguration = prefs.getConfiguration();
        // A complete earlier setup whose stored configuration has the same key, per
        // SdkUtils.isSameConfigKey, is updated in place without authenticating again or deriving a
        // new driver id.
        if (isSetupComplete(context) &&
                previousSdkConfiguration != null &&
                SdkUtils.isSameConfigKey(previousSdkConfiguration, sdkConfiguration)) {
            SdkUtils.logMessage("GallevoImpl", "setupInBackgroundThread", Log.INFO,
                    "Gallevo is already setup for this driver Id.");
            // The callback classes are replaced even on this early path, so a caller can swap them
            // by calling setup again with the same key.
            prefs.setAppIntentService(appIntentClass);
            prefs.setNotificationProviderClass(notificationClass);
            GallevoImpl instance = getInstance(context);
            // getInstance has just set sInstance or returned null along with it, so both locals
            // refer to the same object or are both null.
            GallevoImpl currentInstance = sInstance;


            // Only a changed detection mode is pushed to the engine. If that fails, the attribute
            // update and the tracking restart below are skipped, and the failure becomes the setup
            // result.
            if (sdkConfiguration.driveDetectionMode != previousSdkConfiguration.driveDetectionMode) {
                ret = currentInstance.setDriveDetectionMode(context, sdkConfiguration.driveDetectionMode);
            }

            if (ret.isSuccess()) {
                if (!sdkConfiguration.driverAttributes.equals(previousSdkConfiguration.driverAttributes)) {
                    currentInstance.setLocationListener(sdkConfiguration.driverAttributes);
                }
            }

            if (ret.isSuccess()) {
                instance.startTracking();
            }
            return new SetupResult(ret);
        }

        // A complete setup reaching this point had a stored configuration that failed the same-key
        // check. Its engine is torn down before the fresh setup below replaces the stored state.
        if (isSetupComplete(context) && previousSdkConfiguration != null
                && !sdkConfiguration.equals(previousSdkConfiguration)) {
            // configuration is different. tear down the existing instance and re-init
            SdkUtils.logMessage("GallevoImpl", "setupInBackgroundThread", Log.INFO,
                    "Gallevo is setup already with a different configuration. " +
                            "Tearing it down and re-initializing");
            GallevoImpl instance = getInstance(context);
            if (instance != null) {
                SdkUtils.logMessage("GallevoImpl", "setupInBackgroundThread", Log.DEBUG,
                        "Setup called with a different configuration");
                instance.tearDown(context);
            } else {
                SdkUtils.flushAllLogs();
            }
        }

        // In mock mode both keep these defaults, so updateConfiguration later gets a null
        // application id and an empty device id, and the driver id stored by an earlier setup is
        // not replaced.
        SdkKey sdkKey = null;
        String androidId = "";
        if (!SdkFlags.isMockDriveEnabled(context)) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    "android_id");
            AuthResponse authResponse = AuthResponse.create(context, prefs, sdkConfiguration,
                    androidId);
            // A missing response maps to status 0 and, like 401 or 403, is reported as an invalid
            // key. Any other non-200 status, for example 500 or 503, is reported as a network
            // problem and setup can be retried.
            int responseCode = authResponse != null ? authResponse.statusCode : 0;
            if (authResponse == null || responseCode == 401 || responseCode == 403) {
                ret = OperationResult.error(SdkError.INVALID_SDK_KEY,
                        "Not a valid sdk key, cannot continue. To get your key, please sign up at https://developers.gallevo.com..  If you have already signed up, ensure that you are using the SDK key from your account and not the Analytics API key for SDK setup.");
                SdkUtils.logResultForUser(ret);
                return new SetupResult(ret);
            } else if (responseCode != 200) {
                ret = OperationResult.error(SdkError.NETWORK_NOT_AVAILABLE,
                        "Cannot setup on device as network connectivity is unavailable or is flaky. " +
                                "Gallevo setup requires network connectivity. Try again after connecting the device to a " +
                                "reliable network. Contact support@gallevo.com if problem persists.");
                SdkUtils.logResultForUser(ret);
                return new SetupResult(ret);
            } else {
                SdkConfig sdkConfig = SdkUtils.parseSdkConfig(authResponse.sdkConfig);
                // Every section of the parsed configuration and a decodable key are required. Any
                // gap is returned as a general SDK error without the user-facing log that the
                // other failures get.
                if (sdkConfig == null
                        || sdkConfig.eventDetection == null
                        || sdkConfig.misc == null
                        || sdkConfig.tripDetection == null
                        || sdkConfig.upload == null
                        || sdkConfig.sdkKey == null
                        || SdkUtils.decodeSdkKey(sdkConfig.sdkKey) == null) {
                    return new SetupResult(OperationResult.error(SdkError.GALLEVO_SDK_ERROR,
                            "Unable to parse binary network response. Please contact support@gallevo.com " +
                                    "if issue persists."));
                }
                sdkKey = SdkUtils.decodeSdkKey(sdkConfig.sdkKey);
                if (sdkKey == null) {
                    ret = OperationResult.error(SdkError.INVALID_SDK_KEY,
                            "Unable to parse SDK key. Please contact support@gallevo.com if issue persists.");
                    SdkUtils.logResultForUser(ret);
                    return new SetupResult(ret);
                }
                // compute driver id
                String packageName = context.getPackageName();
                String sdkKeyId = sdkKey.applicationId;
                String driverId = sdkConfiguration.driverId;

                String result = null;
                try {
                    // The digest covers application id, caller driver id, Android id and package
                    // name, in that order. The same caller id therefore yields a different stored
                    // id on another device, app or SDK application. Changing the order or any
                    // input changes every derived id.
                    MessageDigest digest = MessageDigest.getInstance("SHA1");
                    digest.update(sdkKeyId.getBytes(StandardCharsets.UTF_8));
                    digest.update(driverId.getBytes(StandardCharsets.UTF_8));
                    digest.update(androidId.getBytes(StandardCharsets.UTF_8));
                    digest.update(packageName.getBytes(StandardCharsets.UTF_8));
                    // Only the first 9 of the 20 SHA-1 bytes are encoded. Flag value 10 is
                    // Base64.URL_SAFE | Base64.NO_WRAP, so the result is a 12-character string; 9
                    // bytes is a multiple of 3 and needs no padding.
                    result = Base64.encodeToString(digest.digest(), 0, 9, 10)
                            .replaceAll("=", "-");
                } catch (NoSuchAlgorithmException e) {
                    // If SHA1 is unavailable, result stays null and the check below turns that
                    // into a setup failure instead of an exception.
                    String tag = "PublicAPIUtility";
                    int priority = 3;

                    SdkUtils.logMessage(tag, "computeDriverId", priority,
                            SdkFacade.class.getName() + ":" + "Invalid algorithm for computing digest", e);
                }

                // The derived id and the authentication response are stored only together. If
                // either step before this fails, nothing about this setup has been persisted yet.
                if (result != null && !"".equals(result)) {
                    SdkUtils.logMessage("GallevoImpl", "setupInBackgroundThread", Log.DEBUG,
                            SdkUtils.concatStrings("Created new id : ", result));
                    prefs.setDriverId(result);
                    prefs.applyAuthResponse(authResponse);
                } else {
                    ret = OperationResult.error(SdkError.GALLEVO_SDK_ERROR,
                            SdkUtils.startStringBuilder("Driver Id could not be computed. Driver id: ")
                                    .append(sdkConfiguration.driverId).toString());
                    SdkUtils.logResultForUser(ret);
                    return new SetupResult(ret);
                }
            }
        }
        // Persisting starts here. The internal flag must be set before getInstance, because
        // getInstance returns null without it and the engine calls below would then have no
        // target.
        prefs.setAppIntentService(appIntentClass);
        prefs.setNotificationProviderClass(notificationClass);
        prefs.setConfiguration(sdkConfiguration);
        // Only logged: an engine cached without the internal flag is kept and reused by the
        // getInstance call below.
        if (sInstance != null && !prefs.isSdkSetupInternally()) {
            SdkUtils.logMessage("GallevoImpl", "setupInBackgroundThread", Log.DEBUG,
                    "Gallevo instance is not null even though this is a new setup call");
        }
        prefs.setSdkSetupInternally(true);
        GallevoImpl instance = getInstance(context);

        instance.updateConfiguration(sdkKey == null ? null : sdkKey.applicationId, sdkConfiguration,
                androidId, DeviceInfo.detect(context));
        instance.startTracking();
        // The external flag is set last, after tracking starts, so isSetupComplete and isSdkSetup
        // report setup only once the engine is configured and running.
        prefs.setSdkSetupExternally(true);
        SdkUtils.logMessage("GallevoImpl", "setupInBackgroundThread", Log.INFO,
                "Gallevo is setup.");
        return new SetupResult(OperationResult.success());
    }

    /**
     * Requires completed setup. StartSessionTask is queued before the id is checked, so it is
     * queued even when the id is then rejected. A valid id is cut to 64 characters and stored in
     * preferences; for example, a 100-character id keeps its first 64.
     */
    public static OperationResult startSession(Context context, String str) {
        SdkPreferences sharedPreferences = SdkPreferences.getInstance(context);
        if (!isSdkSetup(context) || sharedPreferences == null) {
            OperationResult error = OperationResult.error(SdkError.SDK_NOT_SETUP,
                    "Cannot call startSession before setup.");
            SdkUtils.logResultForUser(error);
            return error;
        }
        ThreadHandlers.postToHandler(context, new StartSessionTask(context));
        if (str == null || "".equals(str)) {
            OperationResult error = OperationResult.error(SdkError.INVALID_SESSION_ID,
                    "Session id cannot be null or empty.");
            SdkUtils.logResultForUser(error);
            return error;
        } else if (SdkUtils.isSafeIdentifier(str)) {
            String substring = str.substring(0, Math.min(str.length(), 64));
            SdkUtils.logMessage("GallevoImpl", "startSession", Log.DEBUG,
                    SdkUtils.concatStrings("Starting session with id : ", substring));
            sharedPreferences.setSessionId(substring);
            // Only the mock engine is told about the new id directly. The production path relies
            // on the stored preference.
            if (SdkFlags.isMockDriveEnabled(context)) {
                GallevoImpl instance = getInstance(context);
                if (instance != null) {
                    instance.updateSessionId(substring);
                }
            }
            return OperationResult.success();
        } else {
            OperationResult error = OperationResult.error(SdkError.INVALID_SESSION_ID,
                    "Not a valid session id. Please look at Gallevo.isValidInputParameter(String) for list of disallowed " +
                            "characters in session id.");
            SdkUtils.logResultForUser(error);
            return error;
        }
    }

    /**
     * Queues StopSessionTask, then clears the stored session id. As in startSession, only the mock
     * engine receives updateSessionId.
     */
    public static OperationResult stopSession(Context context) {
        SdkPreferences sharedPreferences = SdkPreferences.getInstance(context);
        if (!isSdkSetup(context) || sharedPreferences == null) {
            OperationResult error = OperationResult.error(SdkError.SDK_NOT_SETUP,
                    "Cannot call stopSession before setup.");
            SdkUtils.logResultForUser(error);
            return error;
        }
        SdkUtils.logMessage("GallevoImpl", "stopSession", Log.DEBUG, "Stopping session");
        ThreadHandlers.postToHandler(context, new StopSessionTask(context));
        sharedPreferences.setSessionId(null);
        if (SdkFlags.isMockDriveEnabled(context)) {
            GallevoImpl instance = getInstance(context);
            if (instance != null) {
                instance.updateSessionId(null);
            }
        }
        return OperationResult.success();
    }

    /**
     * Configuration and holder errors are reported to the listener straight away on the calling
     * thread. Otherwise the uploader service is started with the notification container, and a
     * coroutine job is launched. UploadErrorHandler runs when that job completes.
     */
    public static void uploadAllGallevoData(Context context, SdkConfiguration gallevoConfiguration, NotificationHolder holder,
                                             CompletionListener listener) {
        if (gallevoConfiguration == null) {
            listener.onCompletion(OperationResult.error(SdkError.GALLEVO_CONFIGURATION_ERROR,
                    "Cannot perform this operation as GallevoConfiguration is null"));
            return;
        }
        if (holder == null) {
            listener.onCompletion(OperationResult.error(SdkError.GALLEVO_DEBUG_UPLOAD_ERROR,
                    "Cannot upload GallevoData on device as GallevoNotificationContainer is null."));
            return;
        }
        String driverId = gallevoConfiguration.driverId;
        String sdkKey = gallevoConfiguration.sdkKey;

        FileUploader uploader = new FileUploader(context.getApplicationContext(), driverId, sdkKey, holder, listener);
        // The same BooleanRef, starting false, is handed to both the upload job and the completion
        // handler, so the two share this flag.
        Ref.BooleanRef booleanRef = new Ref.BooleanRef();
        booleanRef.element = false;
        SdkUtils.startFileUploaderService(uploader.context, 1, uploader.notificationContainer);
        Job uploadJob = FileUploadJob.launch(uploader, booleanRef);

        UploadErrorHandler errorHandler = new UploadErrorHandler(uploader, booleanRef);
        uploadJob.invokeOnCompletion(errorHandler);
    }

    /**
     * Builds one metric record counting a single teardown and posts it with the stored SDK key. It
     * is skipped when no configuration is stored, when JSON building fails (after reporting the
     * exception) or when the network is down. Nothing is queued for later.
     */
    public static void instrumentTeardownApi(Context context) {
        String url = "https://sdk-api.gallevo.com/v1/debug_data?encoding_format=json";
        SdkPreferences prefs = SdkPreferences.getInstance(context);
        SdkConfiguration configuration = prefs.getConfiguration();
        if (configuration == null) {
            SdkUtils.logMessage("GallevoImpl", "instrumentTeardownApi", Log.DEBUG
                    , "Skipping teardown instrumentation. Gallevo configuration is null.");
            return;
        }
        String sdkKey = configuration.sdkKey;

        JSONArray publicAPIMetrics = new JSONArray();
        try {

            long now = Clock.now();
            // The metadata uses one clock reading for both time arguments, so the record describes
            // a single instant.
            JSONObject metadata = InternalDataReporter.buildPayload(prefs, now, now);
            metadata.put("metricType", MetricType.PublicApiInstrumentation.value);

            JSONObject metricValue = new JSONObject();                        // {"total": 1 }
            metricValue.put("total", 1);

            JSONObject jsonMessage = new JSONObject();                        // {"teardown": {"total": 1}}
            jsonMessage.put("teardown", metricValue);

            metricValue = new JSONObject();
            metricValue.put("type", "SdkMetric");
            metricValue.put("key", metadata);                                   // metadata
            metricValue.put("value", jsonMessage);                              // {"teardown": {"total": 1}}

            publicAPIMetrics.put(metricValue);
        } catch (JSONException ex) {
            ErrorReporter.report(ex);
            SdkUtils.logMessage("GallevoImpl", "instrumentTeardownApi", Log.DEBUG
                    , "Skipping teardown instrumentation. Unable to create json: %s", ex.getMessage());
            return;
        }
        if (SdkUtils.isNetworkConnected(context)) {
            ((SdkHttp.SdkHttpFunctionProvider) SdkHttp.provider).post(MetricType.PublicApiInstrumentation.toString(), context,
                    url, publicAPIMetrics, sdkKey, 5000);
        }
    }


    /**
     * The current period is always stopped first, which forces AUTO_OFF. Only Period1 with a null
     * driverId switches detection back to AUTO_ON; other periods, or calls with a driverId, keep
     * the mode the stop step left. The new period is then stored, and a start marker is saved and
     * flushed.
     */
    public static OperationResult startInsurancePeriod(final Context context, final Period startInsuranceRequest,
                                                       final String driverId) {
        OperationResult ret;
        GallevoImpl instance = getInstance(context);
        if (instance == null) {
            ret = OperationResult.error(SdkError.SDK_NOT_SETUP,
                    "Cannot call startInsurancePeriod before setup.");
            SdkUtils.logResultForUser(ret);
            return ret;
        }

        ret = stopInsurancePeriod(context);
        if (ret.isSuccess()) {
            // If AUTO_ON cannot be set, the method returns before the new period is stored or any
            // start marker is saved.
            if (startInsuranceRequest == Period.Period1 && driverId == null) {
                ret = instance.setDriveDetectionMode(context, GallevoDriveDetectionMode.AUTO_ON);
                if (!ret.isSuccess()) {
                    return ret;
                }
            }
            instance.getSharedPreferences().setInsurancePeriod(startInsuranceRequest);
            SdkUtils.logMessage("GallevoImpl", "startInsurancePeriod", Log.DEBUG, "Starting insurance period " +
                    "with id : " + startInsuranceRequest.name());

            InsurancePeriodEvent insuranceEvent = new InsurancePeriodEvent(startInsuranceRequest, Clock.now(), TripEdge.Start);
            instance.getSessionManager().savePoint(insuranceEvent);
            instance.getSessionManager().flushPending(true);
            ret = OperationResult.success();
        }
        return ret;
    }

    /**
     * Forces AUTO_OFF; any failure of that call is returned as the not-set-up error, whatever the
     * original error was. When the setup status is enabled and a tracking id is stored, drive
     * detection is also disabled. The result of stopDriveDetection is returned last.
     */
    public static OperationResult stopInsurancePeriod(Context context) {
        OperationResult ret;
        GallevoImpl instance = getInstance(context);
        if (instance == null) {
            ret = OperationResult.error(SdkError.SDK_NOT_SETUP,
                    "Cannot call stopInsurancePeriod before setup.");
            SdkUtils.logResultForUser(ret);
            return ret;
        }

        ret = instance.setDriveDetectionMode(context, GallevoDriveDetectionMode.AUTO_OFF);
        if (!ret.isSuccess()) {
            ret = OperationResult.error(SdkError.SDK_NOT_SETUP,
                    "Cannot call stopInsurancePeriod before setup.");
            SdkUtils.logResultForUser(ret);
            return ret;
        }

        SdkPreferences prefs = SdkPreferences.getInstance(context);
        // A null status, such as when no configuration is stored, skips the disable step and goes
        // straight to stopDriveDetection.
        EnabledFlag enabledFlag = GallevoImpl.getSetupStatus(context);
        if (enabledFlag != null && enabledFlag.enabled) {
            String trackingId = prefs.getTrackingId();
            if (trackingId != null) {
                ret = instance.disableDriveDetection(context);
                if (!ret.isSuccess()) {
                    return ret;
                }
            }
        }

        return instance.stopDriveDetection();
    }

    /**
     * Message.obtain with a Runnable makes the worker handler run StatusPostRunnable as the
     * message callback, carrying the main handler and the caller's callback. StateMetricRunnable
     * is queued separately through ThreadHandlers, so the two are independent messages.
     */
    public static void scheduleTask(final Context context, final ResultCallback callback) {
        Handler mainScheduler = SdkUtils.createMainHandler();
        StatusPostRunnable statusRunnable = new StatusPostRunnable(context, mainScheduler);
        statusRunnable.callback = callback;
        Message resultMessage = Message.obtain(ThreadHandlers.workerHandler,
                statusRunnable);
        resultMessage.sendToTarget();
        ThreadHandlers.postToHandler(context, new StateMetricRunnable(context));
    }

    /**
     * Only wraps the arguments in a SetupTask. Validation, network access and persistence all
     * happen later, when the worker handler runs the task.
     */
    public static void setupAsync(final Context context, final SdkConfiguration sdkConfiguration,
                                  final Class<? extends DriveEventReceiver> appIntentService,
                                  final Class<? extends NotificationProvider> notificationProviderService
            , final CompletionListener completionHandler) {
        runCallbackTask(new SetupTask(completionHandler, context, sdkConfiguration,
                appIntentService, notificationProviderService));
    }


    public static void stopInsurancePeriodAsync(final Context context, final CompletionListener completionHandler) {
        runCallbackTask(new StopInsurancePeriodTask(completionHandler, context)
        );
    }

    public static void setAccidentConfidenceAsync(final Context context,
                                                  final GallevoAccidentConfidence accidentConfidence,
                                                  final CompletionListener completionHandler) {
        // The engine lookup is deferred to the task, so an SDK that is not set up yields an error
        // result later instead of failing here.
        runCallbackTask(new AccidentConfidenceTask(
                completionHandler, accidentConfidence, context));
    }

    public static void setDriveDetectionModeAsync(final Context context,
                                                  final GallevoDriveDetectionMode detectionMode,
                                                  final CompletionListener completionHandler) {
        runCallbackTask(new SetDriveDetectionModeTask(
                completionHandler, context, detectionMode));
    }


    /**
     * Records only a public-API metric. Nothing here changes detection, periods or drive state.
     */
    public static void startDriveWithPeriod(final Context context, final Period insurancePolicyPeriod) {
        String publicApiMetricGenerator = "startDriveWithPeriod";

        // Mapping relies on Period ordinals: 0 to 2 become suffixes "1" to "3", e.g. ordinal 1 gives
        // "startDriveWithPeriod2". Any other period returns without recording a metric.
        switch (insurancePolicyPeriod.ordinal()) {
            case 0:
                publicApiMetricGenerator = publicApiMetricGenerator + "1";
                break;
            case 1:
                publicApiMetricGenerator = publicApiMetricGenerator + "2";
                break;
            case 2:
                publicApiMetricGenerator = publicApiMetricGenerator + "3";
                break;
            default:
                return;
        }
        PublicApiMetricGenerator.sendEvent(context, publicApiMetricGenerator);
    }

    public static void startInsurancePeriodAsync(final Context context,
                                                 final Period insurancePeriod,
                                                 final CompletionListener completionHandler) {

        runCallbackTask(new StartInsurancePeriodTask(
                completionHandler, context, insurancePeriod));
    }

    public static void logEventAsync(final Context context, final String eventId, final long timestamp,
                                     final GallevoEventType actual, final boolean isAccident) {
        runCallbackTask(new AddEventFeedbackTask(
                null, eventId, timestamp, isAccident, actual, context));
    }


    public static void submitTripFeedbackAsync(final Context context, final String driveId,
                                               final TransportMode transportMode) {

        runCallbackTask(new AddDriveCategoryFeedbackTask(null, driveId, transportMode, context));

    }

    public static void setDriverIdAsync(final Context context, final String driverId,
                                        final CompletionListener completionHandler) {
        runCallbackTask(new StartDriveTask(
                completionHandler, driverId, context));

    }


    public static void startInsurancePeriodForIdAsync(final Context context, final String tripId,
                                                      final Period insurancePeriod,
                                                      final CompletionListener completionHandler) {
        runCallbackTask(new StartInsurancePeriodForIdTask(
                completionHandler, insurancePeriod, tripId, context));
    }


    /**
     * The ResultDispatcher is the Runnable the worker handler runs for this message. A fresh
     * main-thread handler is created on each call and passed to it, next to the task.
     */
    public static void runCallbackTask(CallbackTask callbackTask) {
        Handler mainScheduler = SdkUtils.createMainHandler();
        Message resultMessage = Message.obtain(ThreadHandlers.workerHandler, new ResultDispatcher(callbackTask,
                mainScheduler));
        resultMessage.sendToTarget();
    }


    /**
     * Maps by the caller enum's ordinal, so its constant order matters. falseTrip is cleared first
     * and set only for ordinal 10, which leaves transportationMode untouched. Only ordinals 1 and
     * 2 set travelerMode, so ordinal 2 gives Car with Passenger, while ordinal 0 gives Car with no
     * role. Ordinals above 12 throw after falseTrip has already been cleared.
     */
    public static void applyTransportationMode(TripFeedback tripFeedback, TransportMode transportationMode) {
        tripFeedback.falseTrip = false;
        switch (transportationMode.ordinal()) {
            case 0:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Car;
                break;
            case 1:
                tripFeedback.travelerMode = OccupantRole.Driver;
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Car;
                break;
            case 2:
                tripFeedback.travelerMode = OccupantRole.Passenger;
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Car;
                break;
            case 3:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Train;
                break;
            case 4:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Bus;
                break;
            case 5:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Bicycle;
                break;
            case 6:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.OnFoot;
                break;
            case 7:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Motorcycle;
                break;
            case 8:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Transit;
                break;
            case 9:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Flight;
                break;
            case 10:
                tripFeedback.falseTrip = true;
                break;
            case 11:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.NotCar;
                break;
            case 12:
                tripFeedback.transportationMode = com.gallevo.sdk.detection.TransportMode.Other;
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Queues PublicApiTeardownTask; the outcome reaches the caller only through completionHandler.
     */
    public static void resetStateAsync(final Context context, final CompletionListener completionHandler) {
        runCallbackTask(new PublicApiTeardownTask(
                completionHandler, context));

    }


    /**
     * Queues ExternalTeardownTask through the same worker-handler path as the other async calls.
     */
    public static void stopSessionAsync(final Context context, final CompletionListener completionHandler) {
        runCallbackTask(new ExternalTeardownTask(
                completionHandler, context));
    }


    /**
     * Queues StopManualDriveTask through runCallbackTask.
     */
    public static void uploadDataAsync(final Context context, final CompletionListener completionHandler) {
        runCallbackTask(new StopManualDriveTask(
                completionHandler, context));
    }

    /**
     * Queues WipeOutTask through runCallbackTask.
     */
    public static void wipeOutAsync(final Context context, final CompletionListener completionHandler) {
        runCallbackTask(new WipeOutTask(
                completionHandler, context));
    }

    /**
     * Queues GetSettingsTask with the listener and returns at once. Anything the listener receives
     * comes from that task.
     */
    public static void getGallevoSettings(final Context context, final TripReportListener tripReportReceiver) {
        ThreadHandlers.postToHandler(context, new GetSettingsTask(context, tripReportReceiver));
    }

    /**
     * Queues StartupTask through ThreadHandlers and returns without waiting for it.
     */
    public static void clearState(Context context) {
        ThreadHandlers.postToHandler(context, new StartupTask(context));
    }


}
