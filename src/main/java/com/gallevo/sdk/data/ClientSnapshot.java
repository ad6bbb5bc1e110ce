/*
 * Looks up the per-type bookkeeping fields by name through reflection, so a data type has
 * bookkeeping only when public long fields with the exact derived names exist. fieldPrefix turns
 * an EventType name into the field prefix, and readLong and writeLong find that field on the
 * runtime class. Event-data watermarks are kept in a JSON string, which is parsed and rewritten on
 * each access. A missing field reads as 0, and a write to one is logged and dropped.
 */
package com.gallevo.sdk.data;

import android.util.Log;

import app.util.SdkUtils;

import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.EventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Upload bookkeeping of the client, one row. For each uploaded data type X it keeps
 * xWatermark (the last uploaded timestamp) and xMaxSavedTimestamp; eventDataWatermarkJSON maps
 * data type names to the watermarks of the event-data uploads.
 */
public class ClientSnapshot extends DataPoint {
  public static final String LOG_TAG = "ClientSnapshot";

  public long tripWatermark;
  public long tripMaxSavedTimestamp;
  public long eventWatermark;
  public long eventMaxSavedTimestamp;
  public long motionWatermark;
  public long motionMaxSavedTimestamp;
  public long gpsWatermark;
  public long gpsMaxSavedTimestamp;
  public long driverWatermark;
  public long driverMaxSavedTimestamp;
  public long recognizedActivityWatermark;
  public long recognizedActivityMaxSavedTimestamp;
  public long accidentMotionWatermark;
  public long accidentMotionMaxSavedTimestamp;
  public long rawAccelerometerWatermark;
  public long rawAccelerometerMaxSavedTimestamp;
  public long rawGravityWatermark;
  public long rawGravityMaxSavedTimestamp;
  public long accidentRawAccelerometerWatermark;
  public long accidentRawAccelerometerMaxSavedTimestamp;
  public long accidentRawGravityWatermark;
  public long accidentRawGravityMaxSavedTimestamp;
  public long sdkLogWatermark;
  public long sdkLogMaxSavedTimestamp;
  public long tripSummaryWatermark;
  public long tripSummaryMaxSavedTimestamp;
  public long speedBandWatermark;
  public long speedBandMaxSavedTimestamp;
  public long tripFeedbackWatermark;
  public long tripFeedbackMaxSavedTimestamp;
  public long eventFeedbackWatermark;
  public long eventFeedbackMaxSavedTimestamp;
  public long insurancePeriodEventWatermark;
  public long insurancePeriodEventMaxSavedTimestamp;
  public long phoneScreenTapWatermark;
  public long phoneScreenTapMaxSavedTimestamp;
  public long barometerWatermark;
  public long barometerMaxSavedTimestamp;
  public long speedLimitQueryPointWatermark;
  public long speedLimitQueryPointMaxSavedTimestamp;
  public long tripTrailPointWatermark;
  public long tripTrailPointMaxSavedTimestamp;
  public String eventDataWatermarkJSON;

  public ClientSnapshot() {}

  /**
   * For example, EventType GPS reads gpsWatermark; a type with no matching field reads 0.
   */
  public long getUploadWatermark(EventType type) {
    return readLong(fieldPrefix(type) + "Watermark");
  }

  public void setUploadWatermark(EventType type, long watermark) {
    writeLong(fieldPrefix(type) + "Watermark", watermark);
  }

  public long getMaxSavedTimestamp(EventType type) {
    return readLong(fieldPrefix(type) + "MaxSavedTimestamp");
  }

  public void setMaxSavedTimestamp(EventType type, long timestamp) {
    writeLong(fieldPrefix(type) + "MaxSavedTimestamp", timestamp);
  }

  public long getEventDataUploadWatermark(EventType type) {
    if (eventDataWatermarkJSON == null) {
      return 0L;
    }
    try {
      // A missing key gives 0, and malformed JSON also gives 0 instead of throwing.
      return new JSONObject(eventDataWatermarkJSON).optLong(type.name(), 0L);
    } catch (JSONException e) {
      return 0L;
    }
  }

  /**
   * Parses the current string, sets one key and rewrites the whole string, so the watermarks of
   * other types survive. On a JSON error the old string stays as it was.
   */
  public void setEventDataUploadWatermark(EventType type, long watermark) {
    try {
      JSONObject json = eventDataWatermarkJSON == null
          ? new JSONObject() : new JSONObject(eventDataWatermarkJSON);
      json.put(type.name(), watermark);
      eventDataWatermarkJSON = json.toString();
    } catch (JSONException e) {
      SdkUtils.logMessage(LOG_TAG, "setEventDataUploadWatermark", Log.DEBUG, e.getMessage());
    }
  }

  // GPS -> gps, SdkLog -> sdkLog, AccidentRawGravity -> accidentRawGravity.
  private static String fieldPrefix(EventType type) {
    // Counts the leading upper-case letters and lower-cases them. When the run of capitals is
    // longer than one and more text follows, its last capital is kept as the start of the next
    // word.
    String name = type.name();
    int upper = 0;
    while (upper < name.length() && Character.isUpperCase(name.charAt(upper))) {
      upper++;
    }
    // Example: a name like GPSData has four leading capitals (G, P, S, D). Since text follows,
    // upper drops to 3 and the prefix becomes gpsData. For GPS the run covers the whole name, so
    // it is all lower-cased to gps. A single capital, as in SdkLog, is never adjusted.
    if (upper > 1 && upper < name.length()) {
      upper--;
    }
    return name.substring(0, upper).toLowerCase() + name.substring(upper);
  }

  private long readLong(String fieldName) {
    try {
      // getField finds only public fields, so the bookkeeping fields must stay public; a name that
      // does not exist reads as 0.
      return getClass().getField(fieldName).getLong(this);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      return 0L;
    }
  }

  private void writeLong(String fieldName, long value) {
    try {
      Field field = getClass().getField(fieldName);
      field.setLong(this, value);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      // A type without bookkeeping fields is not treated as an error: the value is dropped and
      // only a debug line is logged.
      SdkUtils.logMessage(LOG_TAG, "writeLong", Log.DEBUG, "No upload bookkeeping for " + fieldName);
    }
  }

  @Override
  public int uploadSizeBytes() {
    return 0;
  }
}
