/*
 * Static helpers around trip events and event detectors. They build and store a mock accident
 * event, decide from device sensors whether each event type can be detected, and map between the
 * SDK's event, severity and rating enums. They also derive accident ids from a timestamp and a
 * driver id, and answer whether a detector is known or enabled. Several of these read shared SDK
 * state through GallevoImpl.sInstance, and detector checks call into cdetectorlibJNI.
 */
package app.detection;

import app.util.SdkUtils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import com.gallevo.sdk.GallevoAccidentConfidence;
import com.gallevo.sdk.GallevoStarRating;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.detection.HardBrakeDetector;
import com.gallevo.sdk.detection.InsightRating;
import com.gallevo.sdk.detection.PhoneTapDetector;
import com.gallevo.sdk.detection.PhoneUseDetector;
import com.gallevo.sdk.detection.TripEventType;

import app.trip.GeoLocation;

/**
 * Helpers for trip events and event detectors.
 */
public class EventManagerUtil {

    /**
     * Filled once at class load with the four values returned by the native library.
     */
    public static final String[] NATIVE_STRINGS;
    public static final String[] EVENT_DETECTOR_IDS;

    static {
        NATIVE_STRINGS =
                new String[]{
                        cdetectorlibJNI.s2aade0e(),
                        cdetectorlibJNI.s103131b(),
                        cdetectorlibJNI.s870f0a4(),
                        cdetectorlibJNI.s54a9424(),
                };
        // Built-in detector ids that isKnownDetector accepts even when the native check does not.
        EVENT_DETECTOR_IDS =
                new String[]{
                    "sdk_hard_brake_v1",
                    "sdk_phoneuse_v1",
                    "sdk_speeding_v1",
                    "sdk_phone_tap_v1",
                };
    }

    /**
     * Builds an Accident event from the "mock_collision" detector, with the same start and end
     * point. The event is saved through the session manager and a flush is forced before it is
     * returned.
     */
    public static Event createFakeAccidentEvent(long timestamp, GallevoAccidentConfidence sensitivity,
                                                GeoLocation geoLocation) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // The accident id comes from hashAccidentId, using the current driver id from shared
            // preferences.
            jsonObject.put("accidentId", hashAccidentId(
                    timestamp, GallevoImpl.sInstance.getSharedPreferences().getDriverId()));
        } catch (org.json.JSONException e) {
            SdkUtils.logMessage("EventManagerUtil", "saveAndGetFakeAccidentEvent", Log.DEBUG, "Cannot add "
                    + "accident id to fake event", new Object[0]);
            // With no JSON, the event data below becomes an empty string instead of a JSON object.
            jsonObject = null;
        }

        Event.Builder builder = new Event
                .Builder(TripEventType.Accident, "mock_collision", timestamp, true);
        // HIGH confidence maps to SignalLevel.HIGH; any other value, null included, maps to LOW.
        builder.severity = (sensitivity == GallevoAccidentConfidence.HIGH ? SignalLevel.HIGH :
                SignalLevel.LOW).value;
        Event.Builder locatedBuilder = builder
                .setStartLocation(geoLocation.latitude, geoLocation.longitude)
                .setEndLocation(geoLocation.latitude, geoLocation.longitude);
        locatedBuilder.data = jsonObject == null ? "" : jsonObject.toString();
        Event accidentEvent = locatedBuilder.build();
        CentralDataStore store = GallevoImpl.sInstance.getSessionManager();
        // savePoint queues the event, and flushPending(true) then flushes what is pending.
        store.savePoint(accidentEvent);
        store.flushPending(true);
        return accidentEvent;
    }

    /**
     * Returns whether the device has what each event type needs: GPS alone for acceleration,
     * stop-sign and speeding events, and an accelerometer with enough range for accidents. Hard
     * turns need GPS, gyroscope, gravity and magnetometer, and the rest defer to their detector
     * classes.
     */
    public static boolean isSupportedOnDevice(
            TripEventType eventType, DeviceInfo sensorAvailability, Context context) {
        boolean isSupported;
        switch (eventType) {
            case AggressiveAcceleration:
                isSupported = sensorAvailability.isGpsAvailable();
                break;
            case StopSignViolation:
                isSupported = sensorAvailability.isGpsAvailable();
                break;
            case OverSpeeding:
                isSupported = sensorAvailability.isGpsAvailable();
                break;
            case Accident:
                isSupported = hasAccelerometer(context);
                break;
            case HardBrake:
                isSupported = HardBrakeDetector.hasRequiredSensors(sensorAvailability);
                break;
            case HardTurn:
                isSupported = sensorAvailability.isGpsAvailable()
                        && sensorAvailability.isGyroscopeAvailable()
                        && sensorAvailability.isAvailable("gravity")
                        && sensorAvailability.isAvailable("magnetometer");
                break;
            case PhoneUse:
                isSupported = PhoneUseDetector.isBothValid(sensorAvailability);
                break;
            case PhoneTap:
                isSupported = PhoneTapDetector.isSupported(context);
                break;
            case DeviceInMount:
                isSupported =
                        sensorAvailability.isAccelerometerAvailable() &&
                                sensorAvailability.isGpsAvailable();
                break;
            // Types not listed, NearAccident among them, return false here without the debug log.
            default:
                return false;
        }

        SdkUtils.logMessage("EventManagerUtil", "isSupportedOnDevice", Log.DEBUG,
                eventType.name() + " isSupported on device: " + String.valueOf(isSupported), new Object[0]);
        return isSupported;
    }

    /**
     * Reads accidentId from the event's JSON data. An event with empty data or no such key gets
     * the id recomputed from its timestamp and the current driver id.
     */
    public static String getAccidentIdFromEvent(Event event) {
        try {
            return new org.json.JSONObject(event.data).getString("accidentId");
        } catch (org.json.JSONException e) {
            SdkUtils.logMessage("EventManagerUtil", "getAccidentIdFromEvent", Log.DEBUG,
                    "Cannot fetch accidentId from accident event", new Object[0]);
            return hashAccidentId(
                    event.timestamp, GallevoImpl.sInstance.getSharedPreferences().getDriverId());
        }
    }

    /**
     * Accident maps to Collision and NearAccident to NearCollision. Types without a case give
     * null, so callers must check.
     */
    public static DrivingEventType toDetectorType(TripEventType eventType) {
        switch (eventType) {
            case HardBrake:
                return DrivingEventType.HardBrake;
            case HardTurn:
                return DrivingEventType.HardTurn;
            case Accident:
                return DrivingEventType.Collision;
            case NearAccident:
                return DrivingEventType.NearCollision;
            case OverSpeeding:
                return DrivingEventType.OverSpeeding;
            case AggressiveAcceleration:
                return DrivingEventType.AggressiveAcceleration;
            case PhoneUse:
                return DrivingEventType.PhoneUse;
            case PhoneTap:
                return DrivingEventType.PhoneTap;
            case DeviceInMount:
                return DrivingEventType.DeviceInMount;
            case StopSignViolation:
                return DrivingEventType.StopSignViolation;
            default:
        }
        return null;
    }

    /**
     * Any level other than LOW or HIGH also gives LOW.
     */
    public static GallevoAccidentConfidence toAccidentConfidence(SignalLevel severity) {
        switch (severity) {
            case LOW:
                return GallevoAccidentConfidence.LOW;
            case HIGH:
                return GallevoAccidentConfidence.HIGH;
            default:
        }
        return GallevoAccidentConfidence.LOW;
    }

    public static GallevoStarRating toStarRating(InsightRating rating) {
        switch (rating) {
            case NA:
                return GallevoStarRating.NOT_AVAILABLE;
            case ONE:
                return GallevoStarRating.ONE;
            case TWO:
                return GallevoStarRating.TWO;
            case THREE:
                return GallevoStarRating.THREE;
            case FOUR:
                return GallevoStarRating.FOUR;
            case FIVE:
                return GallevoStarRating.FIVE;
            default:
                return GallevoStarRating.NOT_AVAILABLE;
        }
    }

    /**
     * A null level gives NA instead of failing in the switch.
     */
    public static InsightRating toStarRatingFromEnum(NumberedLevel numberedLevel) {
        if (numberedLevel == null) {
            return InsightRating.NA;
        }
        switch (numberedLevel) {
            case NA:
                return InsightRating.NA;
            case ONE:
                return InsightRating.ONE;
            case TWO:
                return InsightRating.TWO;
            case THREE:
                return InsightRating.THREE;
            case FOUR:
                return InsightRating.FOUR;
            case FIVE:
                return InsightRating.FIVE;
            default:
                return InsightRating.NA;
        }
    }

    /**
     * Reverse of toDetectorType; unmapped values give null.
     */
    public static TripEventType toEventType(DrivingEventType eventType) {
        switch (eventType) {
            case Collision:
                return TripEventType.Accident;
            case NearCollision:
                return TripEventType.NearAccident;
            case OverSpeeding:
                return TripEventType.OverSpeeding;
            case HardBrake:
                return TripEventType.HardBrake;
            case HardTurn:
                return TripEventType.HardTurn;
            case AggressiveAcceleration:
                return TripEventType.AggressiveAcceleration;
            case PhoneUse:
                return TripEventType.PhoneUse;
            case PhoneTap:
                return TripEventType.PhoneTap;
            case DeviceInMount:
                return TripEventType.DeviceInMount;
            case StopSignViolation:
                return TripEventType.StopSignViolation;
            default:
                return null;
        }
    }

    /**
     * XORs the timestamp's Long hash with the driver id's String hash and prints the int in
     * decimal, which can be negative. Example: timestamp 5 and driver id "a" (hash 97) give 5 ^ 97
     * = 100, so "100".
     */
    public static String hashAccidentId(long timestamp, String driverId) {
        return Integer.toString(Long.valueOf(timestamp).hashCode() ^ driverId.hashCode());
    }

    public static boolean hasAccelerometer(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor acceleroSensor;
        if ((acceleroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)) == null) {
            return false;
        }
        // Also rejects a NaN range, because the comparison is negated instead of written as
        // less-than; the Android accelerometer range is in m/s².
        if (!(acceleroSensor.getMaximumRange() >= 19.6)) {
            return false;
        }
        return true;
    }

    public static boolean isDetectorEnabled(Context context, String detectorId) {
        // The native answer is kept unless it is true and uploads are disabled, in which case the
        // detector counts as off.
        boolean enabled = cdetectorlibJNI.sbbbf9d0(detectorId);
        if (enabled && SdkFlags.isUploadDisabled(context)) {
            return false;
        }
        return enabled;
    }

    public static boolean isKnownDetector(String detectorId) {
        // The native check is tried first; the built-in id list is only a fallback.
        if (cdetectorlibJNI.s000ad23(detectorId)) {
            return true;
        }
        for (String knownId : EVENT_DETECTOR_IDS) {
            if (knownId.equals(detectorId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMockCollision(Event event) {
        // "mock_collision" is the detector id createFakeAccidentEvent gives its events.
        return event.eventDetectorId.equals("mock_collision");
    }

    public static boolean isHighConfidenceNearAccident(Event event) {
        // The stored severity int is turned back into a SignalLevel, then into a confidence; only
        // HIGH qualifies.
        return event.eventType == TripEventType.NearAccident &&
                toAccidentConfidence(SignalLevel.fromValue(event.severity)) == GallevoAccidentConfidence.HIGH;
    }
}
