/*
 * Keeps a fixed registry linking stored data point classes to the upload EventType each is sent
 * as. The static block fills two maps in step through map(), one per direction. uploadTypes is
 * declared after that block, so its copy of the keys sees every mapping. Lookups either way return
 * null for anything not registered, and toEventType separately converts public GallevoEventType
 * values to TripEventType.
 */
package app.detection;

import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.AccidentRawGravity;
import com.gallevo.sdk.data.Barometer;
import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.Driver;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.GPSDerivedFeature;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.InsurancePeriodEvent;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.data.RawAccelerometer;
import com.gallevo.sdk.data.RawGravity;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.SdkLog;
import com.gallevo.sdk.data.SpeedLimitDataPoint;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripAdditionalInfo;
import com.gallevo.sdk.data.TripInsight;
import com.gallevo.sdk.data.TripSummary;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;
import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.EventType;
import com.gallevo.sdk.detection.TripEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Links the upload event types to the data point classes stored for them. Every class in
 * dataPointClasses gets its own table in CentralDataStore.
 */
public class EventTypeMapper {

  /**
   * One table per class. Classes without an event type (PartialTrip, HighFreqGps, ...) are stored
   * but never uploaded under their own type.
   */
  public static final ArrayList<Class<? extends DataPoint>> dataPointClasses =
      new ArrayList<Class<? extends DataPoint>>(Arrays.<Class<? extends DataPoint>>asList(
          Trip.class,
          PartialTrip.class,
          Event.class,
          Motion.class,
          GPS.class,
          HighFreqGps.class,
          Driver.class,
          ClientSnapshot.class,
          RecognizedActivity.class,
          AccidentMotion.class,
          RawAccelerometer.class,
          RawGravity.class,
          AccidentRawAccelerometer.class,
          AccidentRawGravity.class,
          SdkLog.class,
          TripTrail.class,
          GPSDerivedFeature.class,
          TripFeedback.class,
          EventFeedback.class,
          TripInsight.class,
          InsurancePeriodEvent.class,
          SpeedLimitDataPoint.class,
          PhoneScreenTap.class,
          Barometer.class,
          TripAdditionalInfo.class,
          DetectorInfo.class));

  /**
   * EnumMap keyed by EventType, one class per type; a second map() call for a type would replace
   * the first.
   */
  public static final Map<EventType, Class<? extends DataPoint>> typeToClass =
      new EnumMap<EventType, Class<? extends DataPoint>>(EventType.class);

  /**
   * Reverse of typeToClass; Class keys compare by identity.
   */
  public static final Map<Class<?>, EventType> classToType = new HashMap<Class<?>, EventType>();

  static {
    // Each call writes both maps, so they stay inverses as long as every type and class here is
    // used once.
    map(EventType.Trip, Trip.class);
    map(EventType.Event, Event.class);
    map(EventType.Motion, Motion.class);
    map(EventType.GPS, GPS.class);
    map(EventType.Driver, Driver.class);
    map(EventType.ClientSnapshot, ClientSnapshot.class);
    map(EventType.RecognizedActivity, RecognizedActivity.class);
    map(EventType.AccidentMotion, AccidentMotion.class);
    map(EventType.RawAccelerometer, RawAccelerometer.class);
    map(EventType.RawGravity, RawGravity.class);
    map(EventType.AccidentRawAccelerometer, AccidentRawAccelerometer.class);
    map(EventType.AccidentRawGravity, AccidentRawGravity.class);
    map(EventType.SdkLog, SdkLog.class);
    // TripSummary gets an upload type although it is not in dataPointClasses, so it has no table
    // of its own.
    map(EventType.TripSummary, TripSummary.class);
    map(EventType.TripFeedback, TripFeedback.class);
    map(EventType.EventFeedback, EventFeedback.class);
    map(EventType.SpeedLimitQueryPoint, SpeedLimitDataPoint.class);
    map(EventType.TripTrailPoint, TripTrail.class);
    map(EventType.InsurancePeriodEvent, InsurancePeriodEvent.class);
    map(EventType.PhoneScreenTap, PhoneScreenTap.class);
    map(EventType.Barometer, Barometer.class);
  }

  /**
   * Every event type that has data to upload: the mapped types (TripSummary is built from trips).
   */
  public static final Collection<EventType> uploadTypes = EnumSet.copyOf(typeToClass.keySet());

  /**
   * Mapping one class to two types would leave classToType holding only the later type.
   */
  private static void map(EventType eventType, Class<? extends DataPoint> dataClass) {
    typeToClass.put(eventType, dataClass);
    classToType.put(dataClass, eventType);
  }

  /**
   * Returns null for a type with no stored class, e.g. GeoFence or SdkMetric.
   */
  public static Class<? extends DataPoint> toDataClass(EventType eventType) {
    // For example, EventType.GPS gives GPS.class.
    return typeToClass.get(eventType);
  }

  /**
   * Returns null for a class that is stored without an upload type, e.g. PartialTrip.
   */
  public static EventType getEventType(Class<?> dataClass) {
    // Exact class lookup: a subclass of a registered class is not found.
    return classToType.get(dataClass);
  }

  /**
   * The public event type of an event feedback as the trip event type it is stored with.
   */
  public static TripEventType toEventType(GallevoEventType eventType) {
    // A null argument makes the switch throw NullPointerException; any constant not listed falls
    // to default. For example, PHONE_HANDLING becomes PhoneUse and COLLISION becomes Accident.
    switch (eventType) {
      case HARD_BRAKE:
        return TripEventType.HardBrake;
      case AGGRESSIVE_ACCELERATION:
        return TripEventType.AggressiveAcceleration;
      case PHONE_HANDLING:
        return TripEventType.PhoneUse;
      case SPEEDING:
        return TripEventType.OverSpeeding;
      case COLLISION:
        return TripEventType.Accident;
      case HARD_TURN:
        return TripEventType.HardTurn;
      case PHONE_SCREEN_INTERACTION:
        return TripEventType.PhoneTap;
      case STOP_SIGN_VIOLATION:
        return TripEventType.StopSignViolation;
      default:
        throw new IllegalArgumentException("Unknown event type: " + eventType);
    }
  }
}
