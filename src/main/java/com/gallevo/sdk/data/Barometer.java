/*
 * Holds one pressure reading in hPa on top of DataPoint's fields. equals and hashCode add the
 * pressure to the inherited comparison and hash, and the pressure is compared exactly.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * An air pressure sample in hPa.
 */
public class Barometer extends DataPoint {
  public static final String LOG_TAG = "Barometer";

  public double pressure;

  public Barometer() {}

  @Override
  public int uploadSizeBytes() {
    return 16;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Barometer && super.equals(o) && ((Barometer) o).pressure == pressure;
  }

  @Override
  public int hashCode() {
    return super.hashCode() ^ Double.valueOf(pressure).hashCode();
  }
}
