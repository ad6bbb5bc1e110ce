package com.gallevo.sdk.detection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.Base64;

import app.detection.CentralDataStore;
import app.detection.ConfigEntry;
import app.detection.DvpConfig;
import app.detection.EventDetectionSdkConfig;
import app.detection.GallevoImpl;
import app.detection.MiscSdkConfig;
import app.detection.SdkConfig;
import app.detection.SdkHost;
import app.detection.SdkKey;
import app.detection.SdkPreferences;
import app.detection.ThreadHandlers;
import app.detection.TripConfig;
import app.detection.TripManager;
import app.detection.UploadConfig;
import app.detection.V3Config;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/**
 * The SDK as setup leaves it once the key check has passed (GallevoImpl.setupInBackgroundThread after a 200
 * from AuthResponse.create): the preferences setup stores, from an SdkConfig the test gives with a trip's
 * detectors, then the instance GallevoImpl.getInstance creates with its configuration applied. The key check
 * itself is never passed (the SDK server's stand-in refuses every key); the stand-in answers the detectors'
 * requests. Also the device's sensors and GPS, and the samples a trip's sensors hand out as local broadcasts.
 */
final class TripSdkHost {
    static final String DRIVER_ID = "TripDriver01";

    final Context context = RuntimeEnvironment.getApplication();
    final SdkServer server;
    GallevoImpl sdk;

    TripSdkHost() throws Exception {
        server = new SdkServer("stubs/sdkserver/seed.json").start(0);
        System.setProperty("gallevo.sdk.server", server.baseUrl());
        SdkHost.freshProcess(context);
        Settings.Secure.putString(context.getContentResolver(), "android_id", "a1b2c3d4e5f60789");
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR}) {
            Sensor sensor = ShadowSensor.newInstance(type);
            shadowOf(sensor).setMaximumRange(39.2f);
            shadowOf(sensors).addSensor(sensor);
        }
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
    }

    /** A detector entry of the config's event detection (the v3 detector map). */
    static ConfigEntry detector(String name, TripEventType type) {
        ConfigEntry.ConfigEntryBuilder entry = new ConfigEntry.ConfigEntryBuilder();
        entry.name = name;
        entry.eventType = type;
        entry.enabled = true;
        return entry.build();
    }

    /** An SdkConfig with the five sections setup requires, the given detectors, and DVP on when asked. */
    static SdkConfig config(boolean dvp, ConfigEntry... detectors) throws Exception {
        Map<String, ConfigEntry> map = new LinkedHashMap<>();
        for (ConfigEntry entry : detectors) map.put(entry.name, entry);
        V3Config.V3ConfigBuilder v3 = new V3Config.V3ConfigBuilder();
        v3.enabledDetectorsMap = map;
        EventDetectionSdkConfig.Builder events = new EventDetectionSdkConfig.Builder();
        events.v3Config = v3.build();
        TripConfig.Builder trips = new TripConfig.Builder();
        trips.enabled = true;
        if (dvp) {
            DvpConfig.DvpConfigBuilder dvpConfig = new DvpConfig.DvpConfigBuilder();
            dvpConfig.enableFeatureGeneration = true;
            dvpConfig.isProd = true;
            trips.dvpConfig = dvpConfig.build();
        }
        SdkConfig.Builder config = new SdkConfig.Builder();
        SdkKey.Builder key = new SdkKey.Builder();
        key.applicationId = "test-application";
        config.sdkKey = Base64.encodeToString(write(key.build()), Base64.NO_WRAP);
        config.eventDetection = events.build();
        config.tripDetection = trips.build();
        config.misc = new MiscSdkConfig.MiscSdkConfigBuilder().build();
        config.upload = new UploadConfig.Builder().build();
        return config.build();
    }

    private static byte[] write(com.microsoft.thrifty.Struct struct) throws Exception {
        BufferTransport transport = new BufferTransport();
        struct.write(new BinaryProtocol(transport));
        return transport.b.readByteArray();
    }

    /** Setup's steps after the key check up to the configured instance (tracking is not started: no detector needs it). */
    GallevoImpl setUp(SdkConfig config) throws Exception {
        sdk = onWorker(() -> SdkHost.configure(context, DRIVER_ID, config, GallevoDriveDetectionMode.AUTO_ON));
        return sdk;
    }

    CentralDataStore store() {
        return sdk.getSessionManager();
    }

    /** The TripManager the instance builds when a drive begins (ProdGallevoImpl.logEvent). */
    TripManager tripManager() throws Exception {
        return onWorker(() -> new TripManager(context, SdkPreferences.getInstance(context).getEffectiveDetectionMode(),
                store(), ((ProdGallevoImpl) sdk).accidentManager, sdk.getScheduler()));
    }

    /** A GPS fix as the location listener hands it out (LocationUpdateListener), on the SDK's worker thread. */
    void gps(long timestamp, double latitude, double longitude, double speed, int course) throws Exception {
        GPS.Builder fix = new GPS.Builder();
        fix.timestamp = timestamp;
        fix.latitude = fix.smoothedLatitude = latitude;
        fix.longitude = fix.smoothedLongitude = longitude;
        fix.rawSpeed = fix.estimatedSpeed = speed;
        fix.horizontalAccuracy = 5;
        fix.course = course;
        GPS gps = new GPS(fix);
        onWorker(() -> {
            store().savePoint(gps);
            store().broadcastDataPoint(gps, "com.gallevo.sdk.GPS");
        });
    }

    /** A motion sample as MotionDispatcher hands it out, on the SDK's worker thread. */
    void motion(long timestamp, double accelerationX, double accelerationY) throws Exception {
        Motion motion = new Motion();
        motion.timestamp = timestamp;
        motion.accelerationX = accelerationX;
        motion.accelerationY = accelerationY;
        motion.accelerationZ = 9.81;
        motion.quaternionW = 1;
        motion(motion);
    }

    /** A motion sample as MotionDispatcher hands it out, on the SDK's worker thread. */
    void motion(Motion motion) throws Exception {
        onWorker(() -> {
            store().savePoint(motion);
            store().broadcastDataPoint(motion, "com.gallevo.sdk.Motion");
        });
    }

    /** Runs on the SDK's worker thread (ZdHandler), where the SDK runs its trip work, and waits for it. */
    static <T> T onWorker(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        ThreadHandlers.workerHandler.post(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    /**
     * A drive's start or end on the SDK's worker thread, which waits for the trip service it asks for: meanwhile
     * each service asked for is created and started, as Android would.
     */
    void onWorkerWithServices(ThrowingRunnable work) throws Exception {
        FutureTask<Void> task = new FutureTask<>(() -> {
            work.run();
            return null;
        });
        ThreadHandlers.workerHandler.post(task);
        for (long end = System.currentTimeMillis() + 30_000; !task.isDone() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (Intent intent; (intent = shadowOf((Application) context).getNextStartedService()) != null; )
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1);
        }
        task.get(1, TimeUnit.SECONDS);
    }

    static void onWorker(ThrowingRunnable work) throws Exception {
        onWorker(() -> {
            work.run();
            return null;
        });
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    void stop() {
        server.stop();
    }
}
