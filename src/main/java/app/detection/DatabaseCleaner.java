package app.detection;

import android.content.Context;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.EventType;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Retention rules for the store's cleanup (CleanUpJob): how long each point class is kept, by the
 * datastore config's per-type entries for Android or else its defaults.
 */
public class DatabaseCleaner {
  /**
   * Beyond the retention horizon, points this close to a trip's start or end are kept with the
   * trip.
   */
  public static final long gapMillis = TimeUnit.MINUTES.toMillis(5);

  public final Context context;
  public final CentralDataStore dataStore;

  public DatabaseCleaner(Context context, CentralDataStore dataStore) {
    this.context = context;
    this.dataStore = dataStore;
  }

  /**
   * Retention of points outside trips, in milliseconds: the type's maxNonTripRetentionDays, else
   * the config's maxDefaultNonTripRetentionDays, else the builder's default of 3 days.
   */
  public static long getRetentionMillis(DatastoreConfig config, Class type) {
    DataTypeCleanupConfig typeConfig = findTypeConfig(config, type);
    Short days = typeConfig != null ? typeConfig.maxNonTripRetentionDays : null;
    if (days == null) {
      days = config.maxDefaultNonTripRetentionDays;
    }
    if (days == null) {
      days = new DatastoreConfig.Builder().maxDefaultNonTripRetentionDays;
    }
    return TimeUnit.DAYS.toMillis(days);
  }

  /**
   * Retention of points recorded in trips, in milliseconds: the type's maxTripDataRetentionHours,
   * else the config's maxDefaultTripDataRetentionHours, else the builder's default of 30 hours.
   */
  public static long getTripDataRetentionMillis(DatastoreConfig config, Class type) {
    DataTypeCleanupConfig typeConfig = findTypeConfig(config, type);
    Short hours = typeConfig != null ? typeConfig.maxTripDataRetentionHours : null;
    if (hours == null) {
      hours = config.maxDefaultTripDataRetentionHours;
    }
    if (hours == null) {
      hours = new DatastoreConfig.Builder().maxDefaultTripDataRetentionHours;
    }
    return TimeUnit.HOURS.toMillis(hours);
  }

  /**
   * The Android entry for the point class's event type, or null when there is none.
   */
  public static DataTypeCleanupConfig findTypeConfig(DatastoreConfig config, Class type) {
    EventType eventType = EventTypeMapper.getEventType(type);
    if (eventType == null || config.customDataTypesCleanupAndroid == null) {
      return null;
    }
    for (DataTypeCleanupConfig typeConfig : config.customDataTypesCleanupAndroid) {
      if (typeConfig.dataType == eventType) {
        return typeConfig;
      }
    }
    return null;
  }

  /**
   * Points of the type up to the returned time may be deleted: the end of the latest trip (trips in
   * ascending start order) that ended before the type's trip data retention, or 0 when there is
   * none. A cutOffTimestamp other than -1 caps the result.
   */
  public long computeCutOff(List<Trip> trips, DatastoreConfig config, Class type,
                            long cutOffTimestamp) {
    long horizon = Clock.now() - getTripDataRetentionMillis(config, type);
    long cutOff = 0;
    for (Trip trip : trips) {
      if (trip.timestampEnd >= horizon) {
        break;
      }
      cutOff = Math.max(cutOff, trip.timestampEnd);
    }
    if (cutOffTimestamp != -1) {
      cutOff = Math.min(cutOff, cutOffTimestamp);
    }
    return cutOff;
  }
}
