package app.detection;

import android.content.Context;
import android.os.Build;

import app.trip.GeoLocation;
import app.trip.SafetyEvent;
import app.trip.ScorePeriod;
import app.util.SdkUtils;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.Period;
import com.gallevo.sdk.detection.TripStartReason;

/**
 * Accumulates the active trip: its Trip record, the last GPS point and the last point at driving
 * speed, the distance and the top speed so far.
 */
public class TripTracker {
  /**
   * Points from about 5 mph (2.2352 m/s) up to 100 m/s count as driving, as in PartialTripFixer.
   */
  public static final double MIN_DRIVING_SPEED = 2.2351999282836914d;
  public static final double MAX_DRIVING_SPEED = 100.0d;

  public final Trip trip;
  public final boolean manualStart;
  public GPS lastGps;
  public GPS validGps;
  public double distance;
  public double maxSpeed = -1.0d;

  public TripTracker(long timestamp, String trackingId, String sessionId, Period insurancePeriod,
                     TripStartReason tripStartReason, Context context) {
    trip = new Trip();
    trip.timestamp = timestamp;
    trip.trackingId = trackingId;
    trip.sessionId = sessionId;
    trip.insurancePeriod = insurancePeriod;
    trip.tripStartReason = tripStartReason;
    trip.deviceType = getDeviceName();
    trip.deviceVersion = Build.VERSION.RELEASE;
    trip.countryCode = SdkUtils.getCountryCode(context);
    manualStart = !trip.isAutoStart();
  }

  public static String getDeviceName() {
    return Build.MANUFACTURER + " " + Build.MODEL;
  }

  public void onLocationUpdate(GPS gps) {
    if (lastGps != null) {
      distance += SdkUtils.haversineDistance(lastGps.latitude, lastGps.longitude, gps.latitude,
          gps.longitude);
    }
    lastGps = gps;
    double speed = gps.estimatedSpeed;
    if (!(speed > MAX_DRIVING_SPEED) && speed >= MIN_DRIVING_SPEED) {
      validGps = gps;
      maxSpeed = Math.max(maxSpeed, speed);
    }
    trip.distance = distance;
  }

  /**
   * A negative end timestamp ends the trip at its start. Distance is taken from the stored GPS
   * points; the top speed counts only when it is not below the average.
   */
  public void endTrip(String reason, boolean valid, CentralDataStore dataStore, long timestamp) {
    trip.timestampEnd = timestamp < 0 ? trip.timestamp : timestamp;
    trip.tripEndReason = reason;
    trip.isValid = valid;
    trip.driveTime = (trip.timestampEnd - trip.timestamp) / 1000.0;
    trip.distance = SdkUtils.computeDistance(dataStore, trip);
    if (trip.driveTime != 0.0) {
      trip.averageSpeed = trip.distance / trip.driveTime;
    }
    trip.maxSpeed = !(maxSpeed >= trip.averageSpeed) ? -1.0 : maxSpeed;
  }

  /**
   * The state of the trip so far, as the app sees it while driving.
   */
  public SafetyEvent buildSnapshot() {
    SafetyEvent snapshot = new SafetyEvent();
    snapshot.timestampMillis = Clock.now();
    snapshot.id = trip.trackingId;
    snapshot.distance = distance;
    if (lastGps != null) {
      snapshot.speed = lastGps.estimatedSpeed;
      snapshot.location = new GeoLocation(lastGps.latitude, lastGps.longitude);
    }
    if (trip.insurancePeriod != null) {
      snapshot.insurancePeriod = ScorePeriod.valueOf(trip.insurancePeriod.name());
    }
    return snapshot;
  }
}
