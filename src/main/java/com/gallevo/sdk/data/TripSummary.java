/*
 * Bundles one trip's record, its events, location trail, optional insight, speed-limit query
 * points, raw speed-limit bytes and detector lists into a single uploadable data point.
 * asMapForUpload walks each nested collection and asks every element for its own upload map, so
 * the result is a tree of maps and lists under fixed keys. equals and hashCode cover the same
 * eleven fields plus the DataPoint state, which keeps the two consistent when instances sit in
 * sets or map keys. isPartOfTripSummary lets callers test whether a stored data point type belongs
 * to this bundle.
 */
package com.gallevo.sdk.data;

import app.detection.LocationSample;

import com.gallevo.sdk.detection.DataPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripSummary extends DataPoint {

  public static final String LOG_TAG = "TripSummary";

  /**
   * Returns a constant, regardless of how many trail points the instance currently holds.
   */
  public int getMaxNumTripTrailsToUpload() {
    return 6666;
  }

  /**
   * Compares Class objects with ==, so only these six exact types match, and a subclass of any of
   * them returns false.
   */
  public static boolean isPartOfTripSummary(Class<? extends DataPoint> stored) {
    if (stored == TripSummary.class
        || stored == Trip.class
        || stored == Event.class
        || stored == TripTrail.class
        || stored == GPSDerivedFeature.class
        || stored == SpeedLimitDataPoint.class) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int uploadSizeBytes() {
    // Fixed estimate of 150 * 1024 = 153600 bytes, independent of how many events or trail points
    // are attached.
    return 150 * 1024; // 150 KB
  }

  public Trip trip;
  /**
   * events that occurred in this trip
   */
  public List<Event> events;

  public List<TripTrail> tripTrail;
  public TripInsight tripInsight;
  public List<LocationSample> speedLimitQueryPoints;
  public boolean summaryOnly;
  public String experimentId;

  public byte[] speedLimitData;

  /**
   * Constant cap, like getMaxNumTripTrailsToUpload, that ignores the current size of events.
   */
  public int getMaxNumEventsToUpload() {
    return 600;
  }

  public int tripSummaryVersion;
  public List<DetectorInfo> prodDetectors;
  public List<DetectorInfo> nonProdDetectors;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires an exact class match rather than instanceof, so a subclass instance never equals a
    // TripSummary and equals stays symmetric.
    if (o == null || TripSummary.class != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    final TripSummary that = (TripSummary) o;

    if (summaryOnly != that.summaryOnly) {
      return false;
    }
    if (tripSummaryVersion != that.tripSummaryVersion) {
      return false;
    }
    if (trip != null ? !trip.equals(that.trip) : that.trip != null) {
      return false;
    }
    if (events != null ? !events.equals(that.events) : that.events != null) {
      return false;
    }
    if (tripTrail != null ? !tripTrail.equals(that.tripTrail) : that.tripTrail != null) {
      return false;
    }
    if (tripInsight != null ? !tripInsight.equals(that.tripInsight) : that.tripInsight != null) {
      return false;
    }
    if (speedLimitQueryPoints != null ? !speedLimitQueryPoints.equals(that.speedLimitQueryPoints)
        : that.speedLimitQueryPoints != null) {
      return false;
    }
    if (experimentId != null ? !experimentId.equals(that.experimentId) : that.experimentId != null) {
      return false;
    }
    // Arrays.equals compares byte contents and treats two null arrays as equal, while the List
    // fields compare their elements in order.
    if(!Arrays.equals(speedLimitData, that.speedLimitData)) {
      return false;
    }
    if (prodDetectors != null ? !prodDetectors.equals(that.prodDetectors) : that.prodDetectors != null) {
      return false;
    }
    return !(nonProdDetectors != null ? !nonProdDetectors.equals(that.nonProdDetectors) : that.nonProdDetectors != null);
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier fold where a null field contributes 0, e.g. a super hash of 7 with a
    // null trip gives 31 * 7 + 0 = 217 after the first step.
    int result = super.hashCode();
    result = 31 * result + (trip != null ? trip.hashCode() : 0);
    result = 31 * result + (events != null ? events.hashCode() : 0);
    result = 31 * result + (tripTrail != null ? tripTrail.hashCode() : 0);
    result = 31 * result + (tripInsight != null ? tripInsight.hashCode() : 0);
    result = 31 * result + (speedLimitQueryPoints != null? speedLimitQueryPoints.hashCode() : 0);
    result = 31 * result + (summaryOnly ? 1 : 0);
    result = 31 * result + (experimentId != null ? experimentId.hashCode() : 0);
    result = 31 * result + (tripSummaryVersion);
    // Arrays.hashCode hashes the byte contents, matching the Arrays.equals check in equals.
    result = 31 * result + Arrays.hashCode(speedLimitData);
    result = 31 * result + (prodDetectors != null ? prodDetectors.hashCode() : 0);
    result = 31 * result + (nonProdDetectors != null ? nonProdDetectors.hashCode() : 0);
    return result;
  }

  @Override
  public Map<String, Object> asMapForUpload() {
    Map<String, Object> map = new HashMap<String, Object>();

    // trip, events and tripTrail are dereferenced without null checks, so they must be set before
    // upload; the other nested fields are optional.
    map.put("trip", trip.asMapForUpload());

    // events
    List<Map<String, Object>> eventMapList = new ArrayList<Map<String, Object>>();
    for (Event event : events) {
      eventMapList.add(event.asMapForUpload());
    }
    map.put("events", eventMapList);

    // trip trail
    List<Map<String, Object>> tripTrailMapList = new ArrayList<Map<String, Object>>();
    for (TripTrail tripTrailPoint : tripTrail) {
      tripTrailMapList.add(tripTrailPoint.asMapForUpload());
    }
    map.put("trail", tripTrailMapList);

    // speed limit query points
    if (speedLimitQueryPoints != null && !speedLimitQueryPoints.isEmpty()) {
      List<Map<String, Object>> speedLimitQueryPtsMapList = new ArrayList<Map<String, Object>>();
      for (LocationSample sample : speedLimitQueryPoints) {
        speedLimitQueryPtsMapList.add(sample.toMap());
      }
      map.put("speed_limit_query_points", speedLimitQueryPtsMapList);
    }

    // trip insight
    if (tripInsight != null) {
      map.put("trip_insight", tripInsight.asMapForUpload());
    }

    // Summary-only
    map.put("summary_only", summaryOnly);

    // Experiment id
    map.put("experimentId", experimentId);

    // Send trip summary version
    map.put("trip_summary_version", tripSummaryVersion);

    // Speed limit data
    map.put("speed_limit_data", speedLimitData);

    // Detector information
    if (prodDetectors != null) {
      // A null detector list omits the key, while an empty list still uploads as an empty list,
      // unlike the speed limit query points.
      List<Map<String, Object>> detectorMapList = new ArrayList<Map<String, Object>>();
      for (DetectorInfo detector : prodDetectors) {
        detectorMapList.add(detector.asMapForUpload());
      }
      map.put("prod_detectors", detectorMapList);
    }
    if (nonProdDetectors != null) {
      List<Map<String, Object>> detectorMapList = new ArrayList<>();
      for (DetectorInfo detector : nonProdDetectors) {
        detectorMapList.add(detector.asMapForUpload());
      }
      map.put("non_prod_detectors", detectorMapList);
    }

    // experimentId and speedLimitData were put unconditionally, so when null they still appear as
    // keys with null values.
    return map;
  }

}
