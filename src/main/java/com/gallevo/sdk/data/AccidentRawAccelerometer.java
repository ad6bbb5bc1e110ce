package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * A raw accelerometer sample (m/s², device axes) kept around an accident.
 */
public class AccidentRawAccelerometer extends DataPoint {
  public static final String LOG_TAG = "AccidentRawAccelerometer";

  public double accelerationX;
  public double accelerationY;
  public double accelerationZ;

  public AccidentRawAccelerometer() {}

  @Override
  public int uploadSizeBytes() {
    return 32;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AccidentRawAccelerometer) || !super.equals(o)) {
      return false;
    }
    AccidentRawAccelerometer that = (AccidentRawAccelerometer) o;
    return that.accelerationX == accelerationX && that.accelerationY == accelerationY
        && that.accelerationZ == accelerationZ;
  }

  @Override
  public int hashCode() {
    return super.hashCode() ^ Double.valueOf(accelerationX).hashCode()
        ^ Double.valueOf(accelerationY).hashCode() ^ Double.valueOf(accelerationZ).hashCode();
  }
}
