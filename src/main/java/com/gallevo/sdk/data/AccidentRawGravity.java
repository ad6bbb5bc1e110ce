package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * A raw gravity sensor sample (m/s², device axes) kept around an accident.
 */
public class AccidentRawGravity extends DataPoint {
  public static final String LOG_TAG = "AccidentRawGravity";

  public double gravityX;
  public double gravityY;
  public double gravityZ;

  public AccidentRawGravity() {}

  @Override
  public int uploadSizeBytes() {
    return 32;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AccidentRawGravity) || !super.equals(o)) {
      return false;
    }
    AccidentRawGravity that = (AccidentRawGravity) o;
    return that.gravityX == gravityX && that.gravityY == gravityY && that.gravityZ == gravityZ;
  }

  @Override
  public int hashCode() {
    return super.hashCode() ^ Double.valueOf(gravityX).hashCode()
        ^ Double.valueOf(gravityY).hashCode() ^ Double.valueOf(gravityZ).hashCode();
  }
}
