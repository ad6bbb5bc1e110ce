/*
 * STAND-IN, NOT THE REAL LIBRARY. The SDK's trip processing runs in the native library "zdcd"
 * (libzdcd.so, loaded by app.detection.NativeLoader), whose Java face is this class. That library
 * cannot be had here, so this plain Java class takes its place in builds that have no .so; it has
 * only the methods the Java side calls. It is used when NativeLoader is told not to load the
 * library (system property gallevo.sdk.native_stand_in=true).
 *
 * What it does:
 * - The objects the wrappers create (events, event lists, GPS and motion samples, sensors, trip
 *   info, features, logger config, trip processors) are Java objects kept under handles; a handle
 *   is the "pointer" a wrapper holds in swigCPtr, so what is set can be read back. Handle 0 is the
 *   null pointer.
 * - The trip processor has no detection models. It takes the samples it is fed, and while its
 *   output is on (startOutput) turns each GPS fix newer than the last one into a trail point handed
 *   to the callback. The first trail point of a trip is a speed-limit point, and so is each later
 *   one at least SPEED_LIMIT_POINT_SPACING_M along the trip's fixes from the last speed-limit point.
 *   It counts non-idle time from the fixes' speeds, keeps the fixes and pressure samples of the
 *   running trip, and reports no turn, walking, bicycling or pressure event, since
 *   its input gives none of them. Trip start and end are the Java side's calls; it only logs them.
 * - Its trip features (getTripFeatures) are one JSON object, under the key its own s609cb12()
 *   answers: distance_m (the fixes' path), duration_s (first to last fix), avg_speed_mps and
 *   max_speed_mps of the trip it processed. A trip without fixes has none.
 * - A collision: of the 100 Hz readings a sensors forwarder hands on (process100HzData), an
 *   accelerometer reading (flag true) whose magnitude is past IMPACT_ACCELERATION_MPS2, during an
 *   active trip, starts an impact; it lasts while the accelerometer readings stay past it, and
 *   orientation readings (flag false) neither start nor end one. Each impact is one Collision event
 *   through the callback, at the last fix, under the id of the first event detector enabled on the
 *   processor (the ids are opaque here). With none enabled, none is reported. Motion samples feed
 *   no detector.
 * - A stop-sign violation is judged from the stop sign data (the decrypted JSON
 *   array [{id, latitude, longitude, ...}] of a grid cell) and the fixes of an active trip: fixes
 *   within STOP_SIGN_RADIUS_M of a sign make one pass of it, which ends at the first fix outside.
 *   A pass whose slowest fix is not below STOP_SPEED_MPS ran the sign and is saved through the
 *   callback as one StopSignViolation event from the first to the last fix inside, HIGH when it
 *   never slowed below ROLLING_STOP_SPEED_MPS, else LOW; its detector id is the configuration the
 *   processor was given. A pass that stops reports nothing. The sign's heading is not used.
 * - The strings behind the encoded accessors (s609cb12 and the like) are not known here; each such
 *   accessor answers with its own name. A detector id counts as enabled (sbbbf9d0) once the Java
 *   side has added it to a trip processor (addEventDetector); none counts as known (s000ad23).
 */
package com.gallevo.sdk.cdetectorlib;

import app.detection.DrivingEventType;
import app.detection.SignalLevel;
import app.util.SdkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class cdetectorlibJNI {

  /** Fixes slower than this (m/s) count as idle. */
  private static final double IDLE_SPEED_MPS = 1.0;

  /** An impact: an accelerometer reading's magnitude past this (m/s², 3 g). */
  private static final double IMPACT_ACCELERATION_MPS2 = 3 * 9.81;

  /** Trail points this far (m) along the fixes from the last speed-limit point are one again. */
  private static final double SPEED_LIMIT_POINT_SPACING_M = 250.0;

  /** Stop signs: fixes this near (m) pass the sign; below the stop speed (m/s) the car stopped. */
  private static final double STOP_SIGN_RADIUS_M = 20.0;
  private static final double STOP_SPEED_MPS = 1.0;
  private static final double ROLLING_STOP_SPEED_MPS = 3.0;

  /** The order of app.detection.LogLevel2, whose value is passed as the logger level. */
  private static final int LOGLEVEL_DEBUG = 0;
  private static final int LOGLEVEL_INFO = 1;
  private static final int LOGLEVEL_WARN = 2;
  private static final int LOGLEVEL_ERROR = 3;

  private static final Map<Long, Object> objects = new HashMap<>();
  private static long lastHandle = 0;

  /** The ids of the event detectors the Java side added to a trip processor. */
  private static final Set<String> addedEventDetectors = new HashSet<>();

  private static synchronized long keep(Object object) {
    lastHandle++;
    objects.put(lastHandle, object);
    return lastHandle;
  }

  /**
   * Like dereferencing a pointer: handle 0 or a freed handle throws.
   */
  @SuppressWarnings("unchecked")
  private static synchronized <T> T get(long handle) {
    Object object = objects.get(handle);
    if (object == null) {
      throw new NullPointerException("No native object under handle " + handle);
    }
    return (T) object;
  }

  private static synchronized void release(long handle) {
    objects.remove(handle);
  }

  /** Plain structs are copied by value, as native code copies them into lists and configs. */
  private static class Struct implements Cloneable {
    @SuppressWarnings("unchecked")
    <T extends Struct> T copy() {
      try {
        return (T) clone();
      } catch (CloneNotSupportedException e) {
        throw new AssertionError(e);
      }
    }
  }

  private static final class Event extends Struct {
    long timestamp;
    long timestampEnd;
    double latitudeStart;
    double longitudeStart;
    double latitudeEnd;
    double longitudeEnd;
    String data;
    String eventDetectorId;
    int eventType;
    int severity;
  }

  private static final class EventData {
    final long events = keep(new ArrayList<Event>());
    String detectorId;
  }

  private static final class Gps extends Struct {
    long timestamp;
    double latitude;
    double longitude;
    double smoothedLatitude;
    double smoothedLongitude;
    double altitude;
    double course;
    double horizontalAccuracy;
    double rawSpeed;
    double estimatedSpeed;

    /** The fix's speed (m/s): the estimated one where there is one, else the raw one. */
    double speed() {
      return estimatedSpeed > 0 ? estimatedSpeed : rawSpeed;
    }
  }

  private static final class Motion extends Struct {
    long timestamp;
    double accelerationX;
    double accelerationY;
    double accelerationZ;
    double gyroscopeX;
    double gyroscopeY;
    double gyroscopeZ;
    double pitch;
    double roll;
    double yaw;
    double quaternionW;
    double quaternionX;
    double quaternionY;
    double quaternionZ;
  }

  private static final class Sensors extends Struct {
    boolean accelerometer;
    boolean gps;
    boolean gravity;
    boolean gyroscope;
    boolean magnetometer;
    boolean proximity;
  }

  private static final class TrailPoint {
    double latitude;
    double longitude;
    int course;
    boolean isSpeedLimitPoint;
    long timestamp;
  }

  private static final class TripInfo {
    double distance;
    long nonIdleTimeMillisecond;
    String countryCode;
    short numTotalLeftTurns;
    short numTotalRightTurns;
  }

  private static final class LoggerConfig extends Struct {
    int level = LOGLEVEL_INFO;
    CLoggerSinkIf sink;
  }

  /** The native half of a director class: the Java object that native calls go back to. */
  private static final class Director {
    Object self;
  }

  private static final class TripMetrics {
    long nonIdleTimeMillis;
    double mountFraction;
  }

  private static final class Config {
    String countryCode;
    String deviceName;
    LoggerConfig loggerConfig = new LoggerConfig();
    Sensors availableSensors = new Sensors();
  }

  // CEvent

  public static long new_s92b243f__SWIG_0() {
    return keep(new Event());
  }

  public static void delete_s92b243f(long jarg1) {
    release(jarg1);
  }

  public static void s92b243f_timestamp_set(long jarg1, CEvent jarg1_, long value) {
    ((Event) get(jarg1)).timestamp = value;
  }

  public static long s92b243f_timestamp_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).timestamp;
  }

  public static void s92b243f_timestampEnd_set(long jarg1, CEvent jarg1_, long value) {
    ((Event) get(jarg1)).timestampEnd = value;
  }

  public static long s92b243f_timestampEnd_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).timestampEnd;
  }

  public static void s92b243f_latitudeStart_set(long jarg1, CEvent jarg1_, double value) {
    ((Event) get(jarg1)).latitudeStart = value;
  }

  public static double s92b243f_latitudeStart_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).latitudeStart;
  }

  public static void s92b243f_longitudeStart_set(long jarg1, CEvent jarg1_, double value) {
    ((Event) get(jarg1)).longitudeStart = value;
  }

  public static double s92b243f_longitudeStart_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).longitudeStart;
  }

  public static void s92b243f_latitudeEnd_set(long jarg1, CEvent jarg1_, double value) {
    ((Event) get(jarg1)).latitudeEnd = value;
  }

  public static double s92b243f_latitudeEnd_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).latitudeEnd;
  }

  public static void s92b243f_longitudeEnd_set(long jarg1, CEvent jarg1_, double value) {
    ((Event) get(jarg1)).longitudeEnd = value;
  }

  public static double s92b243f_longitudeEnd_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).longitudeEnd;
  }

  public static void s92b243f_data_set(long jarg1, CEvent jarg1_, String value) {
    ((Event) get(jarg1)).data = value;
  }

  public static String s92b243f_data_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).data;
  }

  public static void s92b243f_eventDetectorId_set(long jarg1, CEvent jarg1_, String value) {
    ((Event) get(jarg1)).eventDetectorId = value;
  }

  public static String s92b243f_eventDetectorId_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).eventDetectorId;
  }

  public static void s92b243f_eventType_set(long jarg1, CEvent jarg1_, int value) {
    ((Event) get(jarg1)).eventType = value;
  }

  public static int s92b243f_eventType_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).eventType;
  }

  public static void s92b243f_severity_set(long jarg1, CEvent jarg1_, int value) {
    ((Event) get(jarg1)).severity = value;
  }

  public static int s92b243f_severity_get(long jarg1, CEvent jarg1_) {
    return ((Event) get(jarg1)).severity;
  }

  // CEventData

  public static long new_sf79cf82() {
    return keep(new EventData());
  }

  public static void delete_sf79cf82(long jarg1) {
    EventData eventData = get(jarg1);
    release(eventData.events);
    release(jarg1);
  }

  /** The list is copied into the event data's own list. */
  public static void sf79cf82_events_set(long jarg1, CEventData jarg1_, long jarg2, CEventList jarg2_) {
    EventData eventData = get(jarg1);
    List<Event> source = get(jarg2);
    List<Event> events = get(eventData.events);
    events.clear();
    for (Event event : source) {
      events.add(event.<Event>copy());
    }
  }

  /** A pointer to the event data's own list, which the caller does not own. */
  public static long sf79cf82_events_get(long jarg1, CEventData jarg1_) {
    return ((EventData) get(jarg1)).events;
  }

  public static void sf79cf82_detectorId_set(long jarg1, CEventData jarg1_, String value) {
    ((EventData) get(jarg1)).detectorId = value;
  }

  public static String sf79cf82_detectorId_get(long jarg1, CEventData jarg1_) {
    return ((EventData) get(jarg1)).detectorId;
  }

  // Lists: add copies the element, as std::vector::push_back does.

  public static long new_CEventList__SWIG_0() {
    return keep(new ArrayList<Event>());
  }

  public static void delete_CEventList(long jarg1) {
    release(jarg1);
  }

  public static void CEventList_add(long jarg1, CEventList jarg1_, long jarg2, CEvent jarg2_) {
    List<Event> list = get(jarg1);
    list.add(((Event) get(jarg2)).<Event>copy());
  }

  public static long CEventList_size(long jarg1, CEventList jarg1_) {
    return ((List<?>) get(jarg1)).size();
  }

  public static long new_CEventDataList__SWIG_0() {
    return keep(new ArrayList<EventData>());
  }

  /** Frees the copies the list holds, with their event lists. */
  public static void delete_CEventDataList(long jarg1) {
    List<EventData> list = get(jarg1);
    for (EventData eventData : list) {
      release(eventData.events);
    }
    release(jarg1);
  }

  public static void CEventDataList_add(long jarg1, CEventDataList jarg1_, long jarg2, CEventData jarg2_) {
    List<EventData> list = get(jarg1);
    EventData source = get(jarg2);
    EventData copy = new EventData();
    copy.detectorId = source.detectorId;
    List<Event> events = get(copy.events);
    for (Event event : (List<Event>) get(source.events)) {
      events.add(event.<Event>copy());
    }
    list.add(copy);
  }

  public static long new_CGpsList__SWIG_0() {
    return keep(new ArrayList<Gps>());
  }

  public static void delete_CGpsList(long jarg1) {
    release(jarg1);
  }

  public static void CGpsList_add(long jarg1, CGpsList jarg1_, long jarg2, CGps jarg2_) {
    List<Gps> list = get(jarg1);
    list.add(((Gps) get(jarg2)).<Gps>copy());
  }

  public static long new_CMotionList__SWIG_0() {
    return keep(new ArrayList<Motion>());
  }

  public static void delete_CMotionList(long jarg1) {
    release(jarg1);
  }

  public static void CMotionList_add(long jarg1, CMotionList jarg1_, long jarg2, CMotion jarg2_) {
    List<Motion> list = get(jarg1);
    list.add(((Motion) get(jarg2)).<Motion>copy());
  }

  public static long new_CStringList__SWIG_0() {
    return keep(new ArrayList<String>());
  }

  public static void delete_CStringList(long jarg1) {
    release(jarg1);
  }

  public static String CStringList_get(long jarg1, CStringList jarg1_, int jarg2) {
    return ((List<String>) get(jarg1)).get(jarg2);
  }

  public static long CStringList_size(long jarg1, CStringList jarg1_) {
    return ((List<?>) get(jarg1)).size();
  }

  // CLoggerConfig and the director classes

  public static long new_sa592488__SWIG_0() {
    return keep(new LoggerConfig());
  }

  public static long new_sa592488__SWIG_1(int jarg1, long jarg2, CLoggerSinkIf jarg2_) {
    LoggerConfig loggerConfig = new LoggerConfig();
    loggerConfig.level = jarg1;
    loggerConfig.sink = (jarg2 == 0) ? null : (CLoggerSinkIf) ((Director) get(jarg2)).self;
    return keep(loggerConfig);
  }

  public static void delete_sa592488(long jarg1) {
    release(jarg1);
  }

  public static long new_CLoggerSinkIf() {
    return keep(new Director());
  }

  public static void delete_CLoggerSinkIf(long jarg1) {
    release(jarg1);
  }

  public static void CLoggerSinkIf_director_connect(CLoggerSinkIf self, long cptr, boolean memOwn, boolean weakGlobal) {
    ((Director) get(cptr)).self = self;
  }

  public static long new_CTripProcessorCallbackIf() {
    return keep(new Director());
  }

  public static void delete_CTripProcessorCallbackIf(long jarg1) {
    release(jarg1);
  }

  public static void CTripProcessorCallbackIf_director_connect(CTripProcessorCallbackIf self, long cptr, boolean memOwn, boolean weakGlobal) {
    ((Director) get(cptr)).self = self;
  }

  public static long new_JDataSource() {
    return keep(new Director());
  }

  public static void delete_JDataSource(long jarg1) {
    release(jarg1);
  }

  // CTripFeatures

  public static long new_s25154b9() {
    return keep(new LinkedHashMap<String, String>());
  }

  public static void delete_s25154b9(long jarg1) {
    release(jarg1);
  }

  public static boolean s25154b9_s070c826(long jarg1, CTripFeatures jarg1_, String jarg2) {
    return ((Map<?, ?>) get(jarg1)).containsKey(jarg2);
  }

  /** A new list of the keys, owned by the caller. */
  public static long s25154b9_s0d8b52c(long jarg1, CTripFeatures jarg1_) {
    return keep(new ArrayList<String>(((Map<String, String>) get(jarg1)).keySet()));
  }

  public static String s25154b9_s9905a4d(long jarg1, CTripFeatures jarg1_, String jarg2) {
    return ((Map<String, String>) get(jarg1)).get(jarg2);
  }

  // Global strings and checks. The hidden strings are not known here: each accessor answers with
  // its own name. An id is enabled once added to a trip processor; no id is known.

  public static String s609cb12() {
    return "s609cb12";
  }

  public static String s7acb02f() {
    return "s7acb02f";
  }

  public static String s2aade0e() {
    return "s2aade0e";
  }

  public static String s103131b() {
    return "s103131b";
  }

  public static String s870f0a4() {
    return "s870f0a4";
  }

  public static String s54a9424() {
    return "s54a9424";
  }

  public static String s6b1376f() {
    return "s6b1376f";
  }

  public static String s17ecdb0() {
    return "s17ecdb0";
  }

  public static String s5211a37() {
    return "s5211a37";
  }

  public static synchronized boolean sbbbf9d0(String jarg1) {
    return addedEventDetectors.contains(jarg1);
  }

  public static boolean s000ad23(String jarg1) {
    return false;
  }

  // CGps

  public static long new_CGps() {
    return keep(new Gps());
  }

  public static void delete_CGps(long jarg1) {
    release(jarg1);
  }

  public static void CGps_timestamp_set(long jarg1, CGps jarg1_, long value) {
    ((Gps) get(jarg1)).timestamp = value;
  }

  public static void CGps_latitude_set(long jarg1, CGps jarg1_, double value) {
    ((Gps) get(jarg1)).latitude = value;
  }

  public static void CGps_longitude_set(long jarg1, CGps jarg1_, double value) {
    ((Gps) get(jarg1)).longitude = value;
  }

  public static void CGps_smoothedLatitude_set(long jarg1, CGps jarg1_, double value) {
    ((Gps) get(jarg1)).smoothedLatitude = value;
  }

  public static void CGps_smoothedLongitude_set(long jarg1, CGps jarg1_, double value) {
    ((Gps) get(jarg1)).smoothedLongitude = value;
  }

  public static void CGps_altitude_set(long jarg1, CGps jarg1_, double value) {
    ((Gps) get(jarg1)).altitude = value;
  }

  public static void CGps_course_set(long jarg1, CGps jarg1_, double value) {
    ((Gps) get(jarg1)).course = value;
  }

  public static void CGps_horizontalAccuracy_set(long jarg1, CGps jarg1_, double value) {
    ((Gps) get(jarg1)).horizontalAccuracy = value;
  }

  public static void CGps_rawSpeed_set(long jarg1, CGps jarg1_, double value) {
    ((Gps) get(jarg1)).rawSpeed = value;
  }

  public static void CGps_estimatedSpeed_set(long jarg1, CGps jarg1_, double value) {
    ((Gps) get(jarg1)).estimatedSpeed = value;
  }

  // CMotion

  public static long new_CMotion() {
    return keep(new Motion());
  }

  public static void delete_CMotion(long jarg1) {
    release(jarg1);
  }

  public static void CMotion_timestamp_set(long jarg1, CMotion jarg1_, long value) {
    ((Motion) get(jarg1)).timestamp = value;
  }

  public static void CMotion_accelerationX_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).accelerationX = value;
  }

  public static void CMotion_accelerationY_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).accelerationY = value;
  }

  public static void CMotion_accelerationZ_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).accelerationZ = value;
  }

  public static void CMotion_gyroscopeX_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).gyroscopeX = value;
  }

  public static void CMotion_gyroscopeY_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).gyroscopeY = value;
  }

  public static void CMotion_gyroscopeZ_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).gyroscopeZ = value;
  }

  public static void CMotion_pitch_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).pitch = value;
  }

  public static void CMotion_roll_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).roll = value;
  }

  public static void CMotion_yaw_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).yaw = value;
  }

  public static void CMotion_quaternionW_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).quaternionW = value;
  }

  public static void CMotion_quaternionX_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).quaternionX = value;
  }

  public static void CMotion_quaternionY_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).quaternionY = value;
  }

  public static void CMotion_quaternionZ_set(long jarg1, CMotion jarg1_, double value) {
    ((Motion) get(jarg1)).quaternionZ = value;
  }

  // CSensors

  public static long new_CSensors() {
    return keep(new Sensors());
  }

  public static void delete_CSensors(long jarg1) {
    release(jarg1);
  }

  public static void CSensors_accelerometer_set(long jarg1, CSensors jarg1_, boolean value) {
    ((Sensors) get(jarg1)).accelerometer = value;
  }

  public static void CSensors_gps_set(long jarg1, CSensors jarg1_, boolean value) {
    ((Sensors) get(jarg1)).gps = value;
  }

  public static void CSensors_gravity_set(long jarg1, CSensors jarg1_, boolean value) {
    ((Sensors) get(jarg1)).gravity = value;
  }

  public static void CSensors_gyroscope_set(long jarg1, CSensors jarg1_, boolean value) {
    ((Sensors) get(jarg1)).gyroscope = value;
  }

  public static void CSensors_magnetometer_set(long jarg1, CSensors jarg1_, boolean value) {
    ((Sensors) get(jarg1)).magnetometer = value;
  }

  public static void CSensors_proximity_set(long jarg1, CSensors jarg1_, boolean value) {
    ((Sensors) get(jarg1)).proximity = value;
  }

  // CTripTrailPoint

  public static void delete_CTripTrailPoint(long jarg1) {
    release(jarg1);
  }

  public static double CTripTrailPoint_latitude_get(long jarg1, CTripTrailPoint jarg1_) {
    return ((TrailPoint) get(jarg1)).latitude;
  }

  public static double CTripTrailPoint_longitude_get(long jarg1, CTripTrailPoint jarg1_) {
    return ((TrailPoint) get(jarg1)).longitude;
  }

  public static int CTripTrailPoint_course_get(long jarg1, CTripTrailPoint jarg1_) {
    return ((TrailPoint) get(jarg1)).course;
  }

  public static boolean CTripTrailPoint_isSpeedLimitPoint_get(long jarg1, CTripTrailPoint jarg1_) {
    return ((TrailPoint) get(jarg1)).isSpeedLimitPoint;
  }

  public static long CTripTrailPoint_timestamp_get(long jarg1, CTripTrailPoint jarg1_) {
    return ((TrailPoint) get(jarg1)).timestamp;
  }

  // CTripInfo

  public static long new_sdd8bb11() {
    return keep(new TripInfo());
  }

  public static void delete_sdd8bb11(long jarg1) {
    release(jarg1);
  }

  public static void sdd8bb11_distance_set(long jarg1, CTripInfo jarg1_, double value) {
    ((TripInfo) get(jarg1)).distance = value;
  }

  public static void sdd8bb11_nonIdleTimeMillisecond_set(long jarg1, CTripInfo jarg1_, long value) {
    ((TripInfo) get(jarg1)).nonIdleTimeMillisecond = value;
  }

  public static void sdd8bb11_countryCode_set(long jarg1, CTripInfo jarg1_, String value) {
    ((TripInfo) get(jarg1)).countryCode = value;
  }

  public static void sdd8bb11_numTotalLeftTurns_set(long jarg1, CTripInfo jarg1_, short value) {
    ((TripInfo) get(jarg1)).numTotalLeftTurns = value;
  }

  public static void sdd8bb11_numTotalRightTurns_set(long jarg1, CTripInfo jarg1_, short value) {
    ((TripInfo) get(jarg1)).numTotalRightTurns = value;
  }

  // CTripProcessor and its Config

  private static final class TripProcessor {
    final Config config;
    final CTripProcessorCallbackIf callback;
    final long pgrEstimator = keep(new Director());
    /** Enabled event detectors by id, with the payload they were enabled with (or null). */
    final Map<String, byte[]> eventDetectors = new LinkedHashMap<>();
    String configuration;
    boolean prod;
    final List<byte[]> gisData = new ArrayList<>();
    final List<StopSign> stopSigns = new ArrayList<>();
    StopSignPass stopSignPass;
    long dataSource;
    boolean bicyclingDetector;
    boolean dvpDetector;
    boolean tripEndDetector;
    boolean flush;
    boolean output;
    boolean processing;

    boolean active;
    long tripStartTimestamp;
    Gps lastGps;
    long lastTrailTimestamp = -1;
    long nonIdleTimeMillis;
    final List<Gps> tripGps = new ArrayList<>();
    /** The running trip's pressure samples: {timestamp, pressure}. */
    final List<double[]> pressureSamples = new ArrayList<>();
    boolean inImpact;
    /** The path (m) along the fixes since the trip's last speed-limit point; infinite before the first. */
    double pathSinceSpeedLimitPoint = Double.POSITIVE_INFINITY;

    TripProcessor(Config config, CTripProcessorCallbackIf callback) {
      this.config = config;
      this.callback = callback;
    }

    void log(int level, String message) {
      LoggerConfig loggerConfig = config.loggerConfig;
      if (loggerConfig.sink == null || level < loggerConfig.level) {
        return;
      }
      switch (level) {
        case LOGLEVEL_DEBUG:
          loggerConfig.sink.logDebug("TripProcessor", message);
          break;
        case LOGLEVEL_INFO:
          loggerConfig.sink.logInfo("TripProcessor", message);
          break;
        case LOGLEVEL_WARN:
          loggerConfig.sink.logWarn("TripProcessor", message);
          break;
        default:
          loggerConfig.sink.logError("TripProcessor", message);
          break;
      }
    }

    /**
     * Counts the time since the last fix as non-idle when this fix moves at walking pace or more,
     * keeps it, and while output is on hands it back as a trail point when it is newer than the
     * last one.
     */
    void takeGps(Gps gps) {
      if (lastGps != null && gps.timestamp > lastGps.timestamp) {
        double speed = gps.speed();
        if (speed >= IDLE_SPEED_MPS) {
          nonIdleTimeMillis += gps.timestamp - lastGps.timestamp;
        }
      }
      if (lastGps == null || gps.timestamp > lastGps.timestamp) {
        if (lastGps != null) {
          pathSinceSpeedLimitPoint += SdkUtils.haversineDistance(lastGps.latitude, lastGps.longitude,
              gps.latitude, gps.longitude);
        }
        checkStopSigns(this, gps);
        lastGps = gps.copy();
        tripGps.add(lastGps);
      }
      if (output && gps.timestamp > lastTrailTimestamp) {
        lastTrailTimestamp = gps.timestamp;
        TrailPoint point = new TrailPoint();
        point.latitude = gps.latitude;
        point.longitude = gps.longitude;
        point.course = (int) gps.course;
        point.timestamp = gps.timestamp;
        point.isSpeedLimitPoint = pathSinceSpeedLimitPoint >= SPEED_LIMIT_POINT_SPACING_M;
        if (point.isSpeedLimitPoint) {
          pathSinceSpeedLimitPoint = 0;
        }
        long handle = keep(point);
        try {
          if (callback != null) {
            callback.saveTripTrailPoint(new CTripTrailPoint(handle, false));
          }
        } finally {
          release(handle);
        }
      }
    }

    /** See the header for the collision rule. */
    void takeAcceleration(long timestamp, double x, double y, double z) {
      double magnitude = Math.sqrt(x * x + y * y + z * z);
      boolean impact = magnitude > IMPACT_ACCELERATION_MPS2;
      if (impact && !inImpact && !eventDetectors.isEmpty()) {
        Event event = new Event();
        event.timestamp = timestamp;
        event.timestampEnd = timestamp;
        if (lastGps != null) {
          event.latitudeStart = event.latitudeEnd = lastGps.latitude;
          event.longitudeStart = event.longitudeEnd = lastGps.longitude;
        }
        event.eventDetectorId = eventDetectors.keySet().iterator().next();
        event.eventType = DrivingEventType.Collision.value;
        event.severity = SignalLevel.HIGH.value;
        try {
          event.data = new JSONObject().put("acceleration_mps2", magnitude).toString();
        } catch (JSONException e) {
          throw new AssertionError(e);
        }
        log(LOGLEVEL_INFO, "Collision at " + timestamp);
        saveEvent(event);
      }
      inImpact = impact;
    }

    void saveEvent(Event event) {
      long handle = keep(event);
      try {
        if (callback != null) {
          callback.saveEvent(new CEvent(handle, false));
        }
      } finally {
        release(handle);
      }
    }
  }

  private static final class StopSign {
    String id;
    double latitude;
    double longitude;
  }

  private static final class StopSignPass {
    StopSign sign;
    Gps first;
    Gps last;
    double minSpeed;
  }

  /** The distance in metres between a fix and a stop sign. */
  private static double distance(Gps gps, StopSign sign) {
    return SdkUtils.haversineDistance(gps.latitude, gps.longitude, sign.latitude, sign.longitude);
  }

  /** Follows the pass of a stop sign; see the header for the rule. */
  private static void checkStopSigns(TripProcessor processor, Gps gps) {
    double speed = gps.speed();
    StopSignPass pass = processor.stopSignPass;
    if (pass != null) {
      if (distance(gps, pass.sign) <= STOP_SIGN_RADIUS_M) {
        pass.last = gps.copy();
        pass.minSpeed = Math.min(pass.minSpeed, speed);
        return;
      }
      processor.stopSignPass = null;
      if (pass.minSpeed >= STOP_SPEED_MPS) {
        reportStopSignViolation(processor, pass);
      }
    }
    for (StopSign sign : processor.stopSigns) {
      if (distance(gps, sign) <= STOP_SIGN_RADIUS_M) {
        pass = new StopSignPass();
        pass.sign = sign;
        pass.first = gps.copy();
        pass.last = pass.first;
        pass.minSpeed = speed;
        processor.stopSignPass = pass;
        return;
      }
    }
  }

  private static void reportStopSignViolation(TripProcessor processor, StopSignPass pass) {
    Event event = new Event();
    event.timestamp = pass.first.timestamp;
    event.timestampEnd = pass.last.timestamp;
    event.latitudeStart = pass.first.latitude;
    event.longitudeStart = pass.first.longitude;
    event.latitudeEnd = pass.last.latitude;
    event.longitudeEnd = pass.last.longitude;
    event.eventDetectorId = processor.configuration;
    event.eventType = DrivingEventType.StopSignViolation.value;
    event.severity = (pass.minSpeed >= ROLLING_STOP_SPEED_MPS ? SignalLevel.HIGH : SignalLevel.LOW).value;
    try {
      event.data = new JSONObject().put("stop_sign_id", pass.sign.id)
          .put("min_speed_mps", pass.minSpeed).toString();
    } catch (JSONException e) {
      throw new AssertionError(e);
    }
    processor.log(LOGLEVEL_INFO, "Stop sign violation at " + pass.sign.id);
    processor.saveEvent(event);
  }

  public static long new_s9cad45b_Config() {
    return keep(new Config());
  }

  public static void delete_s9cad45b_Config(long jarg1) {
    release(jarg1);
  }

  public static void s9cad45b_Config_countryCode_set(long jarg1, CTripProcessor.Config jarg1_, String value) {
    ((Config) get(jarg1)).countryCode = value;
  }

  public static void s9cad45b_Config_deviceName_set(long jarg1, CTripProcessor.Config jarg1_, String value) {
    ((Config) get(jarg1)).deviceName = value;
  }

  public static void s9cad45b_Config_loggerConfig_set(long jarg1, CTripProcessor.Config jarg1_, long jarg2, CLoggerConfig jarg2_) {
    ((Config) get(jarg1)).loggerConfig = ((LoggerConfig) get(jarg2)).copy();
  }

  public static void s9cad45b_Config_availableSensors_set(long jarg1, CTripProcessor.Config jarg1_, long jarg2, CSensors jarg2_) {
    ((Config) get(jarg1)).availableSensors = ((Sensors) get(jarg2)).copy();
  }

  /** The config is copied; the callback is the Java object connected to its director. */
  public static long new_s9cad45b(long jarg1, CTripProcessor.Config jarg1_, long jarg2, CTripProcessorCallbackIf jarg2_) {
    Config source = get(jarg1);
    Config config = new Config();
    config.countryCode = source.countryCode;
    config.deviceName = source.deviceName;
    config.loggerConfig = source.loggerConfig.copy();
    config.availableSensors = source.availableSensors.copy();
    CTripProcessorCallbackIf callback =
        (jarg2 == 0) ? null : (CTripProcessorCallbackIf) ((Director) get(jarg2)).self;
    return keep(new TripProcessor(config, callback));
  }

  public static void delete_s9cad45b(long jarg1) {
    TripProcessor processor = get(jarg1);
    release(processor.pgrEstimator);
    release(jarg1);
  }

  /** Enables an event detector by id; result code 0 is success. */
  public static int s9cad45b_sd4a02a3__SWIG_0(long jarg1, CTripProcessor jarg1_, String jarg2) {
    ((TripProcessor) get(jarg1)).eventDetectors.put(jarg2, null);
    return 0;
  }

  public static int s9cad45b_sd4a02a3__SWIG_1(long jarg1, CTripProcessor jarg1_, String jarg2, byte[] jarg3) {
    ((TripProcessor) get(jarg1)).eventDetectors.put(jarg2, jarg3);
    return 0;
  }

  public static synchronized void s9cad45b_addEventDetector(long jarg1, CTripProcessor jarg1_, String jarg2, long jarg3, boolean jarg4) {
    ((TripProcessor) get(jarg1)).eventDetectors.put(jarg2, null);
    addedEventDetectors.add(jarg2);
  }

  /** Starts a trip: the state of the previous trip is dropped. */
  public static void s9cad45b_s2fc397f(long jarg1, CTripProcessor jarg1_, long jarg2, int jarg3) {
    TripProcessor processor = get(jarg1);
    processor.active = true;
    processor.tripStartTimestamp = jarg2;
    processor.lastGps = null;
    processor.lastTrailTimestamp = -1;
    processor.nonIdleTimeMillis = 0;
    processor.tripGps.clear();
    processor.pressureSamples.clear();
    processor.inImpact = false;
    processor.pathSinceSpeedLimitPoint = Double.POSITIVE_INFINITY;
    processor.stopSignPass = null;
    processor.log(LOGLEVEL_INFO, "Trip started at " + jarg2);
  }

  /**
   * Ends the trip. The last fix, when given, is taken like any other before the trip closes, so
   * its trail point (with output on) still reaches the callback while the trip is active.
   */
  public static void s9cad45b_s3c421d5(long jarg1, CTripProcessor jarg1_, long jarg2, long jarg3, CGps jarg3_, int jarg4) {
    TripProcessor processor = get(jarg1);
    if (!processor.active) {
      processor.log(LOGLEVEL_ERROR, "No active trip to end");
      return;
    }
    if (jarg3 != 0) {
      processor.takeGps((Gps) get(jarg3));
    }
    processor.active = false;
    processor.log(LOGLEVEL_INFO, "Trip ended at " + jarg2);
  }

  /** Whether the user is walking: the stand-in detects no walking. */
  public static boolean s9cad45b_s71a2322(long jarg1, CTripProcessor jarg1_) {
    get(jarg1);
    return false;
  }

  public static void s9cad45b_processGps(long jarg1, CTripProcessor jarg1_, long jarg2, CGps jarg2_) {
    TripProcessor processor = get(jarg1);
    Gps gps = get(jarg2);
    if (processor.active) {
      processor.takeGps(gps);
    }
  }

  /** High-frequency fixes feed no detector here; they do not add trail points. */
  public static void s9cad45b_processHighFreqGps(long jarg1, CTripProcessor jarg1_, long jarg2, CGps jarg2_) {
    get(jarg1);
    get(jarg2);
  }

  /** Motion feeds no detector here (no turns, no mount, no other events). */
  public static void s9cad45b_processMotion(long jarg1, CTripProcessor jarg1_, long jarg2, CMotion jarg2_) {
    get(jarg1);
    get(jarg2);
  }

  /** Keeps a pressure sample of the running trip. */
  public static void s9cad45b_addSample(long jarg1, CTripProcessor jarg1_, long jarg2, double jarg3) {
    TripProcessor processor = get(jarg1);
    if (processor.active) {
      processor.pressureSamples.add(new double[]{jarg2, jarg3});
    }
  }

  public static void s9cad45b_startBicyclingDetector(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).bicyclingDetector = true;
  }

  public static void s9cad45b_stopBicyclingDetector(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).bicyclingDetector = false;
  }

  public static boolean s9cad45b_isBicyclingDetected(long jarg1, CTripProcessor jarg1_) {
    get(jarg1);
    return false;
  }

  public static void s9cad45b_startDvpDetector(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).dvpDetector = true;
  }

  public static void s9cad45b_stopDvpDetector(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).dvpDetector = false;
  }

  public static void s9cad45b_startTripEndDetector(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).tripEndDetector = true;
  }

  public static void s9cad45b_stopTripEndDetector(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).tripEndDetector = false;
  }

  public static void s9cad45b_startFlush(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).flush = true;
  }

  public static void s9cad45b_stopFlush(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).flush = false;
  }

  public static void s9cad45b_startOutput(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).output = true;
  }

  public static void s9cad45b_stopOutput(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).output = false;
  }

  public static void s9cad45b_configure(long jarg1, CTripProcessor jarg1_, String jarg2, boolean jarg3) {
    TripProcessor processor = get(jarg1);
    processor.configuration = jarg2;
    processor.prod = jarg3;
  }

  /** Keeps the stop signs listed in the first length characters of the stop sign data. */
  public static void s9cad45b_addStopSignData(long jarg1, CTripProcessor jarg1_, String jarg2, int jarg3) {
    TripProcessor processor = get(jarg1);
    try {
      JSONArray signs = new JSONArray(jarg2.substring(0, jarg3));
      for (int i = 0; i < signs.length(); i++) {
        StopSign sign = new StopSign();
        sign.id = signs.getJSONObject(i).optString("id");
        sign.latitude = signs.getJSONObject(i).getDouble("latitude");
        sign.longitude = signs.getJSONObject(i).getDouble("longitude");
        processor.stopSigns.add(sign);
      }
    } catch (JSONException e) {
      processor.log(LOGLEVEL_ERROR, "Cannot read stop sign data: " + e.getMessage());
    }
  }

  public static void s9cad45b_clearStopSignData(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).stopSigns.clear();
  }

  public static void s9cad45b_setDataSource(long jarg1, CTripProcessor jarg1_, long jarg2, com.gallevo.sdk.cpp.JDataSource jarg2_) {
    ((TripProcessor) get(jarg1)).dataSource = jarg2;
  }

  public static void s9cad45b_addGisData(long jarg1, CTripProcessor jarg1_, byte[] jarg2) {
    ((TripProcessor) get(jarg1)).gisData.add(jarg2.clone());
  }

  public static void s9cad45b_clearGisData(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).gisData.clear();
  }

  public static void s9cad45b_prepareProcessing(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).processing = true;
  }

  public static void s9cad45b_finishProcessing(long jarg1, CTripProcessor jarg1_) {
    ((TripProcessor) get(jarg1)).processing = false;
  }

  /** The metrics of the current or last trip. No mount detection runs, so the fraction is 0. */
  public static long s9cad45b_getTripMetrics(long jarg1, CTripProcessor jarg1_) {
    TripProcessor processor = get(jarg1);
    TripMetrics metrics = new TripMetrics();
    metrics.nonIdleTimeMillis = processor.nonIdleTimeMillis;
    metrics.mountFraction = 0.0;
    return keep(metrics);
  }

  public static void delete_s9cad45b_TripMetrics(long jarg1) {
    release(jarg1);
  }

  public static long s9cad45b_TripMetrics_nonIdleTimeMillis_get(long jarg1, CTripProcessor.TripMetrics jarg1_) {
    return ((TripMetrics) get(jarg1)).nonIdleTimeMillis;
  }

  public static double s9cad45b_TripMetrics_mountFraction_get(long jarg1, CTripProcessor.TripMetrics jarg1_) {
    return ((TripMetrics) get(jarg1)).mountFraction;
  }

  public static long s9cad45b_getPgrEstimator(long jarg1, CTripProcessor jarg1_) {
    return ((TripProcessor) get(jarg1)).pgrEstimator;
  }

  /** Without an estimation model the distance is taken as it is: the ratio is 1. */
  public static double s9cad45b_PgrEstimator_estimate(long jarg1, CTripProcessor.PgrEstimator jarg1_) {
    get(jarg1);
    return 1.0;
  }

  /** A new, owned feature set of the current or last trip; see the header. */
  public static long s9cad45b_getTripFeatures(long jarg1, CTripProcessor jarg1_) {
    TripProcessor processor = get(jarg1);
    Map<String, String> features = new LinkedHashMap<>();
    List<Gps> fixes = processor.tripGps;
    if (!fixes.isEmpty()) {
      double distance = 0;
      double maxSpeed = 0;
      for (int i = 0; i < fixes.size(); i++) {
        Gps gps = fixes.get(i);
        maxSpeed = Math.max(maxSpeed, gps.speed());
        if (i > 0) {
          distance += SdkUtils.haversineDistance(fixes.get(i - 1).latitude, fixes.get(i - 1).longitude,
              gps.latitude, gps.longitude);
        }
      }
      double duration = (fixes.get(fixes.size() - 1).timestamp - fixes.get(0).timestamp) / 1000.0;
      try {
        features.put(s609cb12(), new JSONObject().put("distance_m", distance)
            .put("duration_s", duration).put("avg_speed_mps", duration > 0 ? distance / duration : 0)
            .put("max_speed_mps", maxSpeed).toString());
      } catch (JSONException e) {
        throw new AssertionError(e);
      }
    }
    return keep(features);
  }

  /** New lists owned by the caller: the ids of the enabled event detectors. */
  public static long s9cad45b_getDetectorNames(long jarg1, CTripProcessor jarg1_) {
    return keep(new ArrayList<String>(((TripProcessor) get(jarg1)).eventDetectors.keySet()));
  }

  public static long s9cad45b_getEventDetectorNames(long jarg1, CTripProcessor jarg1_) {
    return keep(new ArrayList<String>(((TripProcessor) get(jarg1)).eventDetectors.keySet()));
  }

  /** Stops every detector and any active trip without calling back. */
  public static void s9cad45b_shutdown(long jarg1, CTripProcessor jarg1_) {
    TripProcessor processor = get(jarg1);
    processor.active = false;
    processor.bicyclingDetector = false;
    processor.dvpDetector = false;
    processor.tripEndDetector = false;
    processor.flush = false;
    processor.output = false;
    processor.eventDetectors.clear();
  }

  private static final class Forwarder {
    final TripProcessor processor;

    Forwarder(TripProcessor processor) {
      this.processor = processor;
    }
  }

  // CSensorsBufferedForwarder

  public static long new_CSensorsBufferedForwarder(long jarg1, CTripProcessor jarg1_) {
    return keep(new Forwarder((TripProcessor) get(jarg1)));
  }

  public static void delete_CSensorsBufferedForwarder(long jarg1) {
    release(jarg1);
  }

  /**
   * The 100 Hz readings of one batch, slot by slot: a filled slot (an empty one has timestamp -1)
   * that holds an accelerometer reading (flag true) feeds the collision rule during an active trip.
   */
  private static void forward(long forwarder, boolean[] accelerometer, long[] timestamps, double[] x,
      double[] y, double[] z) {
    TripProcessor processor = ((Forwarder) get(forwarder)).processor;
    for (int i = 0; i < timestamps.length; i++) {
      if (processor.active && timestamps[i] != -1 && accelerometer[i]) {
        processor.takeAcceleration(timestamps[i], x[i], y[i], z[i]);
      }
    }
  }

  public static void CSensorsBufferedForwarder_process100HzData__SWIG_0(long jarg1, CSensorsBufferedForwarder jarg1_, boolean isValid0, long timestamp0, double x0, double y0, double z0, boolean isValid1, long timestamp1, double x1, double y1, double z1, boolean isValid2, long timestamp2, double x2, double y2, double z2) {
    forward(jarg1, new boolean[] {isValid0, isValid1, isValid2},
        new long[] {timestamp0, timestamp1, timestamp2},
        new double[] {x0, x1, x2},
        new double[] {y0, y1, y2},
        new double[] {z0, z1, z2});
  }

  public static void CSensorsBufferedForwarder_process100HzData__SWIG_1(long jarg1, CSensorsBufferedForwarder jarg1_, boolean isValid0, long timestamp0, double x0, double y0, double z0, boolean isValid1, long timestamp1, double x1, double y1, double z1, boolean isValid2, long timestamp2, double x2, double y2, double z2, boolean isValid3, long timestamp3, double x3, double y3, double z3, boolean isValid4, long timestamp4, double x4, double y4, double z4, boolean isValid5, long timestamp5, double x5, double y5, double z5) {
    forward(jarg1, new boolean[] {isValid0, isValid1, isValid2, isValid3, isValid4, isValid5},
        new long[] {timestamp0, timestamp1, timestamp2, timestamp3, timestamp4, timestamp5},
        new double[] {x0, x1, x2, x3, x4, x5},
        new double[] {y0, y1, y2, y3, y4, y5},
        new double[] {z0, z1, z2, z3, z4, z5});
  }

  public static void CSensorsBufferedForwarder_process100HzData__SWIG_2(long jarg1, CSensorsBufferedForwarder jarg1_, boolean isValid0, long timestamp0, double x0, double y0, double z0, boolean isValid1, long timestamp1, double x1, double y1, double z1, boolean isValid2, long timestamp2, double x2, double y2, double z2, boolean isValid3, long timestamp3, double x3, double y3, double z3, boolean isValid4, long timestamp4, double x4, double y4, double z4, boolean isValid5, long timestamp5, double x5, double y5, double z5, boolean isValid6, long timestamp6, double x6, double y6, double z6, boolean isValid7, long timestamp7, double x7, double y7, double z7, boolean isValid8, long timestamp8, double x8, double y8, double z8, boolean isValid9, long timestamp9, double x9, double y9, double z9) {
    forward(jarg1, new boolean[] {isValid0, isValid1, isValid2, isValid3, isValid4, isValid5, isValid6, isValid7, isValid8, isValid9},
        new long[] {timestamp0, timestamp1, timestamp2, timestamp3, timestamp4, timestamp5, timestamp6, timestamp7, timestamp8, timestamp9},
        new double[] {x0, x1, x2, x3, x4, x5, x6, x7, x8, x9},
        new double[] {y0, y1, y2, y3, y4, y5, y6, y7, y8, y9},
        new double[] {z0, z1, z2, z3, z4, z5, z6, z7, z8, z9});
  }
}
