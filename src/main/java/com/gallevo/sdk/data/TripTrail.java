/*
 * Holds a single trail point with a timestamp, position, course and a speed-limit flag.
 * getTripTrailPoint builds it from a GPS fix, and it is serialized either as an upload map without
 * the flag or as a four-key JSON object.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripTrail extends DataPoint {
  public static final String LOG_TAG = "TripTrail";

  /**
   * Copies only the timestamp, latitude, longitude and course, so isSpeedLimitPoint starts out
   * false.
   */
  public static TripTrail getTripTrailPoint(GPS gps) {
    TripTrail sample = new TripTrail();
    sample.timestamp = gps.timestamp;
    sample.latitude = gps.latitude;
    sample.longitude = gps.longitude;
    sample.course = gps.course;
    return sample;
  }

  @Override
  public int uploadSizeBytes() {
    return 28;
  }

  public double latitude;
  public double longitude;
  public int course;
  public boolean isSpeedLimitPoint;

  @Override
  public boolean equals(Object o) {
    if (o instanceof TripTrail) {
      TripTrail that = (TripTrail) o;
      return super.equals(that) && that.latitude == this.latitude && that.longitude == this.longitude &&
          that.course == this.course && that.isSpeedLimitPoint == this.isSpeedLimitPoint;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return super.hashCode() ^ Double.valueOf(latitude).hashCode() ^ Double.valueOf(longitude).hashCode() ^ Integer.valueOf(course).hashCode() ^ Boolean.valueOf(isSpeedLimitPoint).hashCode();
  }

  @Override
  public Map<String, Object> asMapForUpload() {
    Map<String, Object> map = super.asMapForUpload();
    // Removes the speed-limit flag, so the uploaded map never carries it.
    map.remove("isSpeedLimitPoint");
    return map;
  }

  public JSONObject toJson() {
    try {
      JSONObject json = new JSONObject();
      json.put("latitude", latitude);
      json.put("longitude", longitude);
      json.put("timestamp", timestamp);
      json.put("course", course);
      return json;
    } catch (JSONException e) {
      // org.json rejects NaN or infinite doubles with JSONException, so a point with such a
      // coordinate yields null instead of an object.
      return null;
    }
  }

}
