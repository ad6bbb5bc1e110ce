package app.detection;

import android.content.Context;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.trip.SdkConfiguration;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.detection.EventType;
import com.gallevo.sdk.detection.UploaderTask;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;
import com.mivetix.transitdriver.services.MyGallevoBroadcastReceiver;
import com.mivetix.transitdriver.services.MyGallevoNotificationProvider;

import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/**
 * The SDK as setup leaves it once the key check has passed: the SDK server's stand-in started and the SDK's
 * hosts pointed at it, WorkManager initialized for this test's application, and setUp(config) doing the steps of GallevoImpl.setupInBackgroundThread that follow a 200 from
 * AuthResponse.create, with the config given here in place of the server's. The key check itself is never
 * passed (the stand-in refuses every key).
 */
public final class SdkHost {
    /** A driver id of the length setup computes (12 characters), as extractDriverId expects. */
    public static final String DRIVER_ID = "TestDriver01";
    /** The queue the SDK key names; the stand-in keeps what is sent to it under this name. */
    public static final String QUEUE = "gallevo-upload";

    public final Context context = RuntimeEnvironment.getApplication();
    public final SdkServer server;

    public SdkHost() throws Exception {
        server = new SdkServer("stubs/sdkserver/seed.json").start(0);
        System.setProperty("gallevo.sdk.server", server.baseUrl());
        freshProcess(context);
        // What Android does at the app's start and Robolectric leaves out: the SDK's content provider created, and
        // WorkManager initialized (androidx.startup), for the app's own (default) process.
        org.robolectric.Robolectric.setupContentProvider(com.gallevo.sdk.utilities.GallevoContentProvider.class,
                "com.mivetix.transitdriver.gallevocontentprovider");
        org.robolectric.shadows.ShadowApplication.setProcessName(context.getApplicationInfo().processName);
        // The device's network validated (Robolectric's is not), as WorkManager's network constraint asks on API 26+.
        android.net.ConnectivityManager connectivity =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // (WorkManager allows one initialization a process: the one a test before made, for its own application, is let go)
        java.lang.reflect.Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(context, new Configuration.Builder().build());
        JobTags.getInstance(context).workManager = null;
        Settings.Secure.putString(context.getContentResolver(), "android_id", "a1b2c3d4e5f60789");
    }

    /**
     * One Robolectric sandbox runs many tests: the SDK's singletons are let go, as a new process has none (no receiver
     * is registered for the local broadcasts, and the clock has seen no data point time).
     */
    public static void freshProcess(Context context) throws Exception {
        java.lang.reflect.Field managerField = LocalBroadcasts.class.getDeclaredField("manager");
        managerField.setAccessible(true);
        Object manager = managerField.get(LocalBroadcasts.getInstance(context));
        java.lang.reflect.Field receiversField = manager.getClass().getDeclaredField("mReceivers");
        java.lang.reflect.Field actionsField = manager.getClass().getDeclaredField("mActions");
        receiversField.setAccessible(true);
        actionsField.setAccessible(true);
        java.util.Map<?, ?> receivers = (java.util.Map<?, ?>) receiversField.get(manager);
        synchronized (receivers) {
            receivers.clear();
            ((java.util.Map<?, ?>) actionsField.get(manager)).clear();
        }
        java.lang.reflect.Field clockLast = com.gallevo.sdk.detection.Clock.class.getDeclaredField("lastTimestamp");
        clockLast.setAccessible(true);
        clockLast.setLong(null, 0L);
        GallevoImpl.sInstance = null;
        CentralDataStore.instance = null;
        SdkPreferences.INSTANCE.prefs = null;
        SdkPreferences.clear();
        UploaderTask.shutdown = false;
    }

    /** The SDK key the server's config carries: the upload queue and its credentials. */
    public static String sdkKey() throws Exception {
        SdkKey.Builder key = new SdkKey.Builder().setApplicationId("test-application");
        key.awsAccessKey = "AKIDTEST";
        key.awsSecretKey = "secret";
        key.awsHandle = "handle";
        key.awsRegion = "us-east-1";
        key.sqsUrl = "https://sqs.us-east-1.amazonaws.com/123456789012/" + QUEUE;
        BufferTransport transport = new BufferTransport();
        SdkKey.ADAPTER.write(new BinaryProtocol(transport), key.build());
        return Base64.encodeToString(transport.b.readByteArray(), Base64.NO_WRAP);
    }

    /** A server config that uploads the given data types and debug-data types, with the given log levels. */
    public static SdkConfig.Builder config(List<EventType> uploads, List<String> debugTypes,
                                           com.gallevo.sdk.detection.LogLevel logLevel) throws Exception {
        UploadConfig.Builder upload = new UploadConfig.Builder();
        upload.dataTypeUploads = new ArrayList<>();
        for (EventType type : uploads) {
            DataTypeUploadConfig.DataTypeUploadConfigBuilder entry = new DataTypeUploadConfig.DataTypeUploadConfigBuilder();
            entry.dataType = type;
            upload.dataTypeUploads.add(entry.build());
        }
        upload.summaryOnly = false;
        upload.debugDataTypeUploads = new ArrayList<>();
        for (String type : debugTypes) {
            DebugDataTypeUploadConfig.DebugDataTypeUploadConfigBuilder entry =
                    new DebugDataTypeUploadConfig.DebugDataTypeUploadConfigBuilder();
            entry.debugDataType = type;
            upload.debugDataTypeUploads.add(entry.build());
        }
        SdkLogConfig.Builder log = new SdkLogConfig.Builder();
        log.saveLevel = logLevel;
        log.uploadLevel = logLevel;
        SdkConfig.Builder config = new SdkConfig.Builder();
        config.sdkKey = sdkKey();
        config.tripDetection = new TripConfig.Builder().build();
        config.eventDetection = new EventDetectionSdkConfig.Builder().build();
        config.misc = new MiscSdkConfig.MiscSdkConfigBuilder().build();
        config.upload = upload.build();
        config.sdkLogConfig = log.build();
        return config;
    }

    /** setupInBackgroundThread after a 200 from AuthResponse.create that carried this config. */
    public GallevoImpl setUp(SdkConfig config) throws Exception {
        GallevoImpl instance = create(config);
        startTracking(instance);
        return instance;
    }

    /** setup's steps up to the instance's configuration, before it starts tracking. */
    public GallevoImpl create(SdkConfig config) throws Exception {
        return onWorker(() -> configure(context, DRIVER_ID, config, GallevoDriveDetectionMode.AUTO_ON));
    }

    /**
     * setupInBackgroundThread's steps after a 200 from AuthResponse.create that carried this config, on the SDK's
     * worker thread: the preferences setup stores, then the instance GallevoImpl.getInstance creates, configured.
     */
    public static GallevoImpl configure(Context context, String driverId, SdkConfig config,
                                        GallevoDriveDetectionMode mode) throws Exception {
        SdkPreferences prefs = SdkPreferences.getInstance(context);
        BufferTransport transport = new BufferTransport();
        SdkConfig.ADAPTER.write(new BinaryProtocol(transport), config);
        AuthResponse response = new AuthResponse(transport.b.readByteArray(), 200);
        response.isNetworkResponse = true;
        prefs.setDriverId(driverId);
        prefs.applyAuthResponse(response);
        SdkConfiguration configuration = new SdkConfiguration("test-sdk-key", "driver1", mode);
        prefs.setAppIntentService(MyGallevoBroadcastReceiver.class);
        prefs.setNotificationProviderClass(MyGallevoNotificationProvider.class);
        prefs.setConfiguration(configuration);
        prefs.setSdkSetupInternally(true);
        GallevoImpl instance = GallevoImpl.getInstance(context);
        instance.updateConfiguration(app.util.SdkUtils.decodeSdkKey(config.sdkKey).applicationId, configuration,
                Settings.Secure.getString(context.getContentResolver(), "android_id"), DeviceInfo.detect(context));
        return instance;
    }

    /** The rest of setup: tracking started (the recurring jobs scheduled) and setup marked complete. */
    public void startTracking(GallevoImpl instance) throws Exception {
        onWorker(() -> {
            instance.startTracking();
            SdkPreferences.getInstance(context).setSdkSetupExternally(true);
            return null;
        });
    }

    /** Runs the main looper (where WorkManager starts its workers) until the condition holds, or fails after 30 s. */
    public void waitUntil(String what, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the work on the SDK's worker thread (ZdHandler), where the SDK does its work, and waits for it. */
    public <T> T onWorker(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        ThreadHandlers.workerHandler.post(task);
        return task.get(60, TimeUnit.SECONDS);
    }

    /** What the process's end does: the instance's receivers no longer get the local broadcasts of later tests. */
    public void stop() throws Exception {
        if (GallevoImpl.sInstance instanceof com.gallevo.sdk.detection.ProdGallevoImpl) {
            com.gallevo.sdk.detection.BroadcastDispatcher dispatcher =
                    ((com.gallevo.sdk.detection.ProdGallevoImpl) GallevoImpl.sInstance).lifecycleManager;
            dispatcher.unregister(LocalBroadcasts.getInstance(context));
        }
        server.stop();
    }
}
