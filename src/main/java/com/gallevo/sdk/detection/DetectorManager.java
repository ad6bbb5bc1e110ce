/*
 * Coordinates the per-trip event detectors. createDetectors builds phone-use and phone-tap
 * handlers from the stored event-detection config. dispatchEvent turns one config entry into
 * either a native detector switched on in the TripProcessor or a Java handler added to the
 * detectors list. handleIntent feeds broadcast Motion, GPS and phone-tap data points to those
 * handlers. stopDetection ends a trip by giving every handler a last time update, clearing the
 * list, unregistering the receiver, shutting down the TripProcessor and stopping the accident
 * motion client.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.detection.CentralDataStore;
import app.detection.ClientHolder;
import app.detection.ConfigEntry;
import app.detection.EventDetectionSdkConfig;
import app.detection.EventManagerUtil;
import app.detection.FilteredReceiver;
import app.detection.LocalBroadcasts;
import app.detection.ResultCode;
import app.detection.SdkConfig;
import app.detection.GallevoImpl;
import app.detection.SdkPreferences;
import app.detection.DeviceInfo;
import app.detection.TripEventHandler;
import app.util.SdkUtils;

import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetectorManager extends FilteredReceiver {
    public Context context;
    public LocalBroadcasts localBroadcasts;
    /**
     * Handlers that receive data points in handleIntent; dispatchEvent appends stop-sign detectors
     * here and stopDetection empties the list.
     */
    public ArrayList<TripEventHandler> detectors;
    public CentralDataStore dataStore;
    /**
     * Null until dispatchEvent handles an Accident entry; stopDetection stops it and resets it to
     * null so a later Accident entry creates a fresh one.
     */
    public ClientHolder accidentMotionManager;
    public SdkConfig sdkConfig;
    public TripProcessor tripProcessor;

    @Override
    public synchronized void handleIntent(Context context2, Intent intent) {
        if (intent.getAction().equals("com.gallevo.sdk.Motion")) {
            Motion motion = (Motion) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            // A missing motion or GPS extra is dropped instead of being forwarded.
            if (motion != null) {
                for (TripEventHandler tripEventHandler : this.detectors) {
                    tripEventHandler.onMotion(motion);
                }
            }
        } else if (intent.getAction().equals("com.gallevo.sdk.GPS")) {
            GPS gps = (GPS) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            if (gps != null) {
                for (TripEventHandler tripEventHandler2 : this.detectors) {
                    tripEventHandler2.onGps(gps);
                }
            }
        } else if (intent.getAction().equals("com.gallevo.sdk.PhoneTap")) {
            PhoneScreenTap phoneScreenTap = (PhoneScreenTap) intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
            // Taps are delivered only to PhoneTapDetector instances, through a cast, so other
            // handlers never see them; unlike motion and GPS, the extra is passed on without a
            // null check.
            for (TripEventHandler tripEventHandler3 : this.detectors) {
                if (tripEventHandler3 instanceof PhoneTapDetector) {
                    ((PhoneTapDetector) tripEventHandler3).onPhoneTap(phoneScreenTap);
                }
            }
        }
    }

    /**
     * Static and leaves this manager untouched: it returns a new list that the caller must
     * install, and only HardTurn entries act directly, by switching their native detector in
     * tripProcessor2. The long j is handed unchanged to each detector constructor.
     */
    public static List<TripEventHandler> createDetectors(CentralDataStore centralDataStore, long j, Context context2, TripProcessor tripProcessor2) {
        EventDetectionSdkConfig eventDetectionSdkConfig = SdkPreferences.getInstance(context2).getSdkConfig().eventDetection;
        DeviceInfo detect = DeviceInfo.detect(context2);
        List<ConfigEntry> buildDetectorConfigs = SdkUtils.buildDetectorConfigs(eventDetectionSdkConfig);
        List<TripEventHandler> arrayList = new ArrayList<>();
        for (ConfigEntry configEntry : buildDetectorConfigs) {
            TripEventHandler detector;
            // An entry becomes a handler only when its type, the device check and the exact config
            // name all match. For example, a PhoneUse entry named anything but "sdk_phoneuse_v1"
            // is skipped outright, while one on an unsupported device falls to the else branch and
            // is also skipped.
            if (configEntry.eventType == TripEventType.PhoneUse && PhoneUseDetector.isBothValid(detect)) {
                if (!"sdk_phoneuse_v1".equals(configEntry.name)) {
                    continue;
                }
                // Boolean.TRUE.equals treats a null enabled flag as false.
                detector = new PhoneUseDetector(j, centralDataStore, Boolean.TRUE.equals(configEntry.enabled));
            } else if (configEntry.eventType == TripEventType.PhoneTap && PhoneTapDetector.isSupported(context2)) {
                if (!"sdk_phone_tap_v1".equals(configEntry.name)) {
                    continue;
                }
                detector = new PhoneTapDetector(centralDataStore, j, Boolean.TRUE.equals(configEntry.enabled));
            } else {
                // HardTurn is enabled by name in the TripProcessor instead of being added to the
                // list; every other remaining entry is ignored here.
                if (configEntry.eventType == TripEventType.HardTurn && EventManagerUtil.isSupportedOnDevice(TripEventType.HardTurn, detect, context2)) {
                    tripProcessor2.enableEventDetector(configEntry.name, Boolean.TRUE.equals(configEntry.enabled));
                }
                continue;
            }
            arrayList.add(detector);
        }
        return arrayList;
    }

    /**
     * Reports device capability only, not the stored config: each of the eight public event types
     * maps to whether this device supports it. Speeding depends solely on GPS and collision solely
     * on an accelerometer, and a new map is built on every call.
     */
    public static Map<GallevoEventType, Boolean> getEventDetectionSettings(Context context2) {
        Map<GallevoEventType, Boolean> hashMap = new HashMap<>();
        DeviceInfo detect = DeviceInfo.detect(context2);
        hashMap.put(GallevoEventType.SPEEDING, detect.isGpsAvailable());
        hashMap.put(GallevoEventType.PHONE_HANDLING, PhoneUseDetector.isBothValid(detect));
        hashMap.put(GallevoEventType.HARD_BRAKE, HardBrakeDetector.hasRequiredSensors(detect));
        hashMap.put(GallevoEventType.AGGRESSIVE_ACCELERATION, EventManagerUtil.isSupportedOnDevice(TripEventType.AggressiveAcceleration, detect, context2));
        hashMap.put(GallevoEventType.COLLISION, EventManagerUtil.hasAccelerometer(context2));
        hashMap.put(GallevoEventType.HARD_TURN, EventManagerUtil.isSupportedOnDevice(TripEventType.HardTurn, detect, context2));
        hashMap.put(GallevoEventType.PHONE_SCREEN_INTERACTION, PhoneTapDetector.isSupported(context2));
        hashMap.put(GallevoEventType.STOP_SIGN_VIOLATION, EventManagerUtil.isSupportedOnDevice(TripEventType.StopSignViolation, detect, context2));
        return hashMap;
    }

    /**
     * For example, HardTurn gives "com.gallevo.sdk.HardTurn".
     */
    public static String intentAction(TripEventType tripEventType) {
        // Built from the enum constant's name(), so renaming a constant changes the broadcast
        // action it maps to.
        return SdkUtils.builderOf("com.gallevo.sdk.").append(tripEventType.name()).toString();
    }

    /**
     * Order matters: handlers get a final onTimeUpdate(j) while still in the list, and only then
     * is the list cleared and the receiver unregistered so no further data points arrive.
     */
    public void stopDetection(long j) {
        for (TripEventHandler tripEventHandler : this.detectors) {
            tripEventHandler.onTimeUpdate(j);
        }
        this.detectors.clear();
        unregister(this.localBroadcasts);
        this.tripProcessor.shutdown();
        ClientHolder collisionMotionManager = this.accidentMotionManager;
        if (collisionMotionManager != null) {
            // A holder that exists but never connected is only logged, yet it is still dropped
            // below.
            if (!collisionMotionManager.connected) {
                SdkUtils.logMessage("CollisionMotionManager", "stopMotionUpdates", Log.DEBUG, "Cannot stop, Accident motion manager not started.", new Object[0]);
            } else {
                collisionMotionManager.client.stop();
                collisionMotionManager.connected = false;
                SdkUtils.logMessage("CollisionMotionManager", "stopMotionUpdates", Log.DEBUG, "Stopped motion updates for accident detection", new Object[0]);
            }
            this.accidentMotionManager = null;
        }
    }

    /**
     * Does nothing for event types the device cannot support. Overspeeding, stop-sign and all
     * other types each take their own path; bArr reaches native code only on one overspeeding
     * path, and j is used only for the stop-sign detector.
     */
    public final void dispatchEvent(DeviceInfo sensorAvailability, ConfigEntry configEntry, byte[] bArr, long j) {
        if (EventManagerUtil.isSupportedOnDevice(configEntry.eventType, sensorAvailability, this.context)) {
            String str = configEntry.name;
            TripEventType tripEventType = configEntry.eventType;
            if (tripEventType == TripEventType.OverSpeeding) {
                // When this native check on the detector name passes, the detector is enabled with
                // bArr through a direct native call, and only while no trip is active; otherwise
                // just the name is enabled through enableEventDetector.
                if (cdetectorlibJNI.sbbbf9d0(str)) {
                    TripProcessor tripProcessor2 = this.tripProcessor;
                    boolean equals = Boolean.TRUE.equals(configEntry.enabled);
                    if (!tripProcessor2.tripActive) {
                        SdkUtils.logMessage("TripProcessor", "enableEventDetector", Log.DEBUG, SdkUtils.concatStrings("Enabling event detector with id: ", str), new Object[0]);
                        // The returned ResultCode is not inspected; the state map below is updated
                        // either way.
                        ResultCode.fromCode(cdetectorlibJNI.s9cad45b_sd4a02a3__SWIG_1(tripProcessor2.swigCPtr, tripProcessor2, str, bArr));
                        // Records the config's enabled flag under the detector name.
                        tripProcessor2.eventDetectorStates.put(str, equals);
                    } else {
                        tripProcessor2.maybeLogError("Cannot enable event during active trip");
                    }
                } else {
                    this.tripProcessor.enableEventDetector(str, Boolean.TRUE.equals(configEntry.enabled));
                }
            } else if (tripEventType == TripEventType.StopSignViolation) {
                String driverId = SdkPreferences.getInstance(this.context).getDriverId();
                // Stop-sign detection runs as a Java handler built with the stored driver id and
                // the shared scheduler; each call appends a new instance to detectors.
                this.detectors.add(new StopSignViolationDetector(this.context, driverId, GallevoImpl.sInstance.getScheduler(), this.dataStore, j, Boolean.TRUE.equals(configEntry.enabled)));
            } else {
                this.tripProcessor.enableEventDetector(str, Boolean.TRUE.equals(configEntry.enabled));
                // Accident detection also needs its own motion client, which is created and
                // started only once; later Accident entries reuse it until stopDetection clears
                // it.
                if (configEntry.eventType.equals(TripEventType.Accident) && this.accidentMotionManager == null) {
                    this.accidentMotionManager = new ClientHolder(this.context, this.tripProcessor);
                    ClientHolder collisionMotionManager = this.accidentMotionManager;
                    if (collisionMotionManager.connected) {
                        SdkUtils.logMessage("CollisionMotionManager", "startMotionUpdates", Log.DEBUG, "Cannot restart CollisionMotionManager", new Object[0]);
                    } else {
                        collisionMotionManager.client.start();
                        collisionMotionManager.connected = true;
                        SdkUtils.logMessage("CollisionMotionManager", "startMotionUpdates", Log.DEBUG, "Started motion updates for accident detection", new Object[0]);
                    }
                }
            }
        }
    }

    /**
     * Starts with no handlers and no accident client; the LocalBroadcasts instance is kept so
     * stopDetection can unregister from it.
     */
    public DetectorManager(Context context2, CentralDataStore centralDataStore, SdkConfig sdkConfig2, TripProcessor tripProcessor2) {
        this.context = context2;
        this.localBroadcasts = LocalBroadcasts.getInstance(context2);
        this.detectors = new ArrayList<>();
        this.dataStore = centralDataStore;
        this.sdkConfig = sdkConfig2;
        this.tripProcessor = tripProcessor2;
    }

    /**
     * Returns a new list, in detector order, holding only the PhoneUseDetector and
     * PhoneTapDetector handlers.
     */
    public List<TripEventHandler> getPhoneDetectors() {
        ArrayList<TripEventHandler> list = new ArrayList<>();
        for (TripEventHandler tripEventHandler : this.detectors) {
            if (!(tripEventHandler instanceof PhoneUseDetector) && !(tripEventHandler instanceof PhoneTapDetector)) {
                continue;
            }
            list.add(tripEventHandler);
        }
        return list;
    }

    public boolean hasPhoneTapDetector() {
        for (TripEventHandler tripEventHandler : this.detectors) {
            if (tripEventHandler instanceof PhoneTapDetector) {
                return true;
            }
        }
        return false;
    }
}
