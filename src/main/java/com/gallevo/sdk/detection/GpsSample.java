/*
 * Copies a fix field by field into the native CGps sample. Both constructors set the same ten
 * fields, one from a GPS and one from a HighFreqGps.
 */
package com.gallevo.sdk.detection;

import com.gallevo.sdk.cdetectorlib.CGps;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;

/**
 * A GPS fix copied into a native sample for the trip processor.
 */
public class GpsSample extends CGps {
  public GpsSample(GPS gps) {
    setTimestamp(gps.timestamp);
    setLatitude(gps.latitude);
    setLongitude(gps.longitude);
    setSmoothedLatitude(gps.smoothedLatitude);
    setSmoothedLongitude(gps.smoothedLongitude);
    setAltitude(gps.altitude);
    setCourse(gps.course);
    setHorizontalAccuracy(gps.horizontalAccuracy);
    setRawSpeed(gps.rawSpeed);
    setEstimatedSpeed(gps.estimatedSpeed);
  }

  /**
   * Any field added to the native sample must be set here too.
   */
  public GpsSample(HighFreqGps gps) {
    setTimestamp(gps.timestamp);
    setLatitude(gps.latitude);
    setLongitude(gps.longitude);
    setSmoothedLatitude(gps.smoothedLatitude);
    setSmoothedLongitude(gps.smoothedLongitude);
    setAltitude(gps.altitude);
    setCourse(gps.course);
    setHorizontalAccuracy(gps.horizontalAccuracy);
    setRawSpeed(gps.rawSpeed);
    setEstimatedSpeed(gps.estimatedSpeed);
  }
}
