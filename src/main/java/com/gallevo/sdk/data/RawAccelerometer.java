/*
 * Holds one raw accelerometer sample with a fixed upload size, exact equality and a hash over all
 * three axes.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * A raw accelerometer sample (m/s², device axes).
 */
public class RawAccelerometer extends DataPoint {
  public static final String LOG_TAG = "RawAccelerometer";

  public double accelerationX;
  public double accelerationY;
  public double accelerationZ;

  public RawAccelerometer() {}

  @Override
  public int uploadSizeBytes() {
    return 32;
  }

  @Override
  public boolean equals(Object o) {
    // Uses getClass() rather than instanceof, so a subclass sample never equals a RawAccelerometer
    // with the same values; null returns false here.
    if (o == null || o.getClass() != getClass() || !super.equals(o)) {
      return false;
    }
    RawAccelerometer that = (RawAccelerometer) o;
    return that.accelerationX == accelerationX && that.accelerationY == accelerationY
        && that.accelerationZ == accelerationZ;
  }

  @Override
  public int hashCode() {
    // Mixes all three axes, unlike Motion's orientation-only hash.
    return super.hashCode() ^ Double.valueOf(accelerationX).hashCode()
        ^ Double.valueOf(accelerationY).hashCode() ^ Double.valueOf(accelerationZ).hashCode();
  }
}
