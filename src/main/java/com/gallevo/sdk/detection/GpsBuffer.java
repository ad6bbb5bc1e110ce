package com.gallevo.sdk.detection;

import app.detection.SlidingTimeWindow;
import app.util.SdkUtils;

import com.gallevo.sdk.data.GPS;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the recent fixes of the no-power location fallback, which arrive rarely. A possible trip
 * start needs the buffered fixes to span more than minDisplacementMeters.
 */
public class GpsBuffer {

  public final int windowSizeSeconds = 300;
  public final double minDisplacementMeters = 500.0;
  public final long startTimestamp;
  public final SlidingTimeWindow<GPS> gpsPoints =
      new SlidingTimeWindow<GPS>(windowSizeSeconds, GPS.class);

  public GpsBuffer(long startTimestamp) {
    this.startTimestamp = startTimestamp;
  }

  public void add(GPS gps) {
    gpsPoints.add(gps);
  }

  /**
   * Compares the oldest and the newest buffered fix; false with fewer than two fixes.
   */
  public boolean hasDisplacement() {
    LinkedList<GPS> points = gpsPoints.getDataPoints();
    if (points.size() < 2) {
      return false;
    }
    GPS newest = points.getFirst();
    GPS oldest = points.getLast();
    return SdkUtils.distance(oldest.latitude, oldest.longitude, newest.latitude, newest.longitude)
        > minDisplacementMeters;
  }

  /**
   * Oldest first.
   */
  public List<GPS> getGpsPoints() {
    return gpsPoints.snapshot();
  }
}
