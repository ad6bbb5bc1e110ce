/*
 * Tracks the greatest spread between positions over a sliding time window. Smoothed GPS
 * coordinates are grouped into one-minute buckets, each bucket is reduced to a mean position, and
 * completed buckets are kept in a SlidingTimeWindow. When addGpsPoint receives a point past the
 * current bucket, it closes and stores that bucket and opens a new one aligned to whole minutes
 * from the tracker's start. Once the configured window has passed since the start, it recomputes
 * maxDistance as the largest haversine distance between any two stored bucket means. Until that
 * first recomputation, maxDistance and maxDistanceTimestamp stay at -1.
 */
package com.gallevo.sdk.detection;

import app.detection.DataPoint;
import app.detection.SlidingTimeWindow;

import app.util.SdkUtils;

import com.gallevo.sdk.data.GPS;

import java.util.ArrayList;
import java.util.List;

public class DistanceTracker {

  public final long startTimestamp;
  public final int windowSeconds;

  /**
   * -1 marks "not computed yet"; it stays -1 until a point arrives after the first full window and
   * at least two buckets are stored.
   */
  public double maxDistance = -1;
  public long maxDistanceTimestamp = -1;

  public final SlidingTimeWindow<MinuteBucket> buckets;
  public MinuteBucket currentBucket;

  private class LocationSample implements DataPoint {
    public long timestamp;
    public double latitude;
    public double longitude;

    @Override
    public long getTimestamp() {
      return timestamp;
    }
  }

  /**
   * A bucket collects samples from one 60-second span; its means stay at -1 until it is closed
   * with at least one sample.
   */
  private class MinuteBucket implements DataPoint {
    public long startTimestamp;
    public List<LocationSample> points;
    public double meanLatitude = -1;
    public double meanLongitude = -1;

    public MinuteBucket(long timestamp) {
      startTimestamp = timestamp;
      points = new ArrayList<>();
    }

    @Override
    public long getTimestamp() {
      return startTimestamp;
    }

    public final boolean isInWindow(long timestamp) {
      // The span is half-open, [start, start + 60,000): with a start of 0, a point at 59,999 is in
      // the span and a point at 60,000 is not.
      return (timestamp >= startTimestamp && timestamp < startTimestamp + 60 * 1000);
    }

    public final void addPoint(LocationSample point) {
      // A point outside the bucket's span is dropped silently.
      if (isInWindow(point.timestamp)) {
        points.add(point);
      }
    }
  }

  public DistanceTracker(long startTimestamp, int windowMinutes) {
    // Adding a bucket to startTimestamp
    currentBucket = new MinuteBucket(startTimestamp);
    windowSeconds = windowMinutes * 60;
    // The sliding window holds windowSeconds - 60; for example, windowMinutes 10 gives 600 seconds
    // and a window argument of 540.
    buckets = new SlidingTimeWindow<>(windowSeconds - 60, MinuteBucket.class);
    this.startTimestamp = startTimestamp;
  }

  public double getMaxDistance() {
    return maxDistance;
  }

  public synchronized void addGpsPoint(GPS gps) {
    LocationSample point = new LocationSample();
    // The smoothed coordinates are used, not the raw ones.
    point.latitude = gps.smoothedLatitude;
    point.longitude = gps.smoothedLongitude;
    point.timestamp = gps.timestamp;
    if (!currentBucket.isInWindow(point.timestamp)) {
      // Point does not belong on the current minute bucket
      long newStartTimestamp = point.timestamp;
      // Add current bucket to buckets
      MinuteBucket current = currentBucket;
      double lat = 0, lng = 0;
      for (LocationSample p : current.points) {
        lat += p.latitude;
        lng += p.longitude;
      }
      // An empty bucket keeps its -1 means, and the check below then leaves it out of the window.
      if (current.points.size() > 0) {
        current.meanLatitude = lat / current.points.size();
        current.meanLongitude = lng / current.points.size();
      }

      if (current.meanLatitude != -1 && current.meanLongitude != -1) {
        buckets.add(current);
      }

      long nextTimestamp = currentBucket.startTimestamp;
      // The new bucket start moves forward in whole minutes from the old start until the next step
      // would pass the point. For example, old start 0 and a point at 185,000 step through 60,000
      // and 120,000 to 180,000, and 240,000 would be past the point, so the new bucket starts at
      // 180,000.
      while (nextTimestamp + 60 * 1000 <= newStartTimestamp) {
        nextTimestamp = nextTimestamp + 60 * 1000;
      }
      currentBucket = new MinuteBucket(nextTimestamp);

      // Recompute maxDistance after the full window has passed
      if (point.timestamp > startTimestamp + windowSeconds * 1000) {
        double recomputedMaxDistance = -1;
        List<MinuteBucket> points = buckets.getDataPoints();
        // Every pair of stored buckets is compared, so the work grows with the square of the
        // bucket count; with fewer than two buckets the result stays -1.
        for (int i = 0; i < points.size(); i++) {
          for (int j = i + 1; j < points.size(); j++) {
            MinuteBucket p1 = points.get(i);
            MinuteBucket p2 = points.get(j);
            double distance =
                SdkUtils.haversineDistance(
                    p1.meanLatitude, p1.meanLongitude, p2.meanLatitude, p2.meanLongitude);
            recomputedMaxDistance = Math.max(recomputedMaxDistance, distance);
          }
        }
        maxDistance = recomputedMaxDistance;
        // The recorded time is the start of the bucket just opened, not the time of the point that
        // triggered the recomputation.
        maxDistanceTimestamp = currentBucket.startTimestamp;
      }
    }
    // Add point to current bucket
    currentBucket.addPoint(point);
  }
}
