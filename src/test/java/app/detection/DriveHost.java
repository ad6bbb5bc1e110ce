package app.detection;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;


import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.detection.ProdGallevoImpl;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * The drive-detection SDK as setup leaves it once the key check has passed: the steps of
 * GallevoImpl.setupInBackgroundThread that follow a 200 from AuthResponse.create, with a config
 * given here in place of the server's (the SDK server's stand-in refuses every key, and the check
 * is never passed). The phone has location on and granted, and activity recognition granted, as a driver's
 * phone does.
 */
public final class DriveHost {
    /** A driver id of the length setup computes (12 characters). */
    public static final String DRIVER_ID = "DriveTest001";

    public final Application context = RuntimeEnvironment.getApplication();
    public final SdkServer server;
    public final List<Service> services = new ArrayList<>();

    public DriveHost() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), "android_id", "a1b2c3d4e5f60789");
        // created by Android when the app's process starts
        org.robolectric.Robolectric.setupContentProvider(com.gallevo.sdk.utilities.GallevoContentProvider.class);
        server = new SdkServer("stubs/sdkserver/seed.json").start(0);
        System.setProperty("gallevo.sdk.server", server.baseUrl());
        SdkHost.freshProcess(context);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION);
        LocationManager locationManager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A server config with default trip detection, and the given detection mode (null: the default). */
    public static SdkConfig config(com.gallevo.sdk.detection.DetectionMode mode) throws Exception {
        SdkKey.Builder key = new SdkKey.Builder().setApplicationId("test-application");
        BufferTransport keyBytes = new BufferTransport();
        SdkKey.ADAPTER.write(new BinaryProtocol(keyBytes), key.build());
        TripConfig.Builder trip = new TripConfig.Builder();
        trip.detectionMode = mode;
        SdkConfig.Builder config = new SdkConfig.Builder();
        config.sdkKey = Base64.encodeToString(keyBytes.b.readByteArray(), Base64.NO_WRAP);
        config.tripDetection = trip.build();
        config.eventDetection = new EventDetectionSdkConfig.Builder().build();
        config.misc = new MiscSdkConfig.MiscSdkConfigBuilder().build();
        config.upload = new UploadConfig.Builder().build();
        return config.build();
    }

    /** setupInBackgroundThread after a 200 from AuthResponse.create that carried this config. */
    public GallevoImpl setUp(SdkConfig config, GallevoDriveDetectionMode mode) throws Exception {
        return onWorker(() -> {
            GallevoImpl instance = SdkHost.configure(context, DRIVER_ID, config, mode);
            instance.startTracking();
            SdkPreferences.getInstance(context).setSdkSetupExternally(true);
            return instance;
        });
    }

    /**
     * Runs the work on the SDK's worker thread (ZdHandler), where the SDK does its work, and waits for it
     * while the main looper runs, as on a phone (Google Play's connection results arrive there).
     */
    public <T> T onWorker(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        ThreadHandlers.workerHandler.post(task);
        waitUntil("the worker's task", task::isDone);
        return task.get();
    }

    /** A fix as the fused location provider hands it over, taken ageMillis ago. */
    public static Location fix(double latitude, double longitude, float speed, long ageMillis) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setAccuracy(5f);
        location.setBearing(90f);
        location.setTime(System.currentTimeMillis() - ageMillis);
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime() - ageMillis));
        return location;
    }

    /** Runs the main looper (where local broadcasts and receivers run) until the condition holds. */
    public void waitUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            startRequestedServices();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper and the requested services for the given real time. */
    public void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitUntil("time to pass", () -> System.currentTimeMillis() >= end);
    }

    /** Creates and starts each service the SDK asked for since the last call, as Android would. */
    public void startRequestedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(context).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
        }
    }

    /** Lets go of what the test's SDK instance registered on the process-wide local broadcasts, as its process ending would. */
    public void stop() throws Exception {
        for (Service service : services) service.onDestroy();
        if (GallevoImpl.sInstance instanceof ProdGallevoImpl) {
            ProdGallevoImpl sdk = (ProdGallevoImpl) GallevoImpl.sInstance;
            LocalBroadcasts broadcasts = LocalBroadcasts.getInstance(context);
            sdk.lifecycleManager.unregister(broadcasts);
            TripManager manager = sdk.driveManager;
            if (manager != null && manager.tripEventListener != null) {
                manager.tripEventListener.unregister(broadcasts);
                if (manager.stateMachine.receiverRegistration != null) {
                    manager.stateMachine.receiverRegistration.unregister(broadcasts);
                }
            }
        }
        onWorker(() -> {
            app.util.SdkUtils.flushAllLogs();
            return null;
        });
        server.stop();
    }
}
