/*
 * Holds one raw gravity sample with a fixed upload size, exact equality and a hash over all three
 * axes.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * A raw gravity sensor sample (m/s², device axes).
 */
public class RawGravity extends DataPoint {
  public static final String LOG_TAG = "RawGravity";

  public double gravityX;
  public double gravityY;
  public double gravityZ;

  public RawGravity() {}

  @Override
  public int uploadSizeBytes() {
    return 32;
  }

  @Override
  public boolean equals(Object o) {
    // Compares by exact class, so a subclass instance never equals a RawGravity; the values are
    // then compared with ==.
    if (o == null || o.getClass() != getClass() || !super.equals(o)) {
      return false;
    }
    RawGravity that = (RawGravity) o;
    return that.gravityX == gravityX && that.gravityY == gravityY && that.gravityZ == gravityZ;
  }

  @Override
  public int hashCode() {
    // XORs the super hash with the Double hash of each axis.
    return super.hashCode() ^ Double.valueOf(gravityX).hashCode()
        ^ Double.valueOf(gravityY).hashCode() ^ Double.valueOf(gravityZ).hashCode();
  }
}
