/*
 * Carries one orientation sample: pitch, roll, yaw, the rotation quaternion and a proximity flag,
 * on top of the timestamp it inherits from DataPoint. It is built field by field through the
 * nested Builder. equals compares every field after DataPoint's own check, while hashCode mixes in
 * only the three angles.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * An orientation sample kept around an accident, from the rotation vector sensor.
 */
public class AccidentMotion extends DataPoint {
  public static final String LOG_TAG = "AccidentMotion";

  public double pitch;
  public double roll;
  public double yaw;
  public boolean proximity;
  public double quaternionX;
  public double quaternionY;
  public double quaternionZ;
  public double quaternionW;

  public AccidentMotion() {}

  public AccidentMotion(Builder builder) {
    this.timestamp = builder.timestamp;
    this.pitch = builder.pitch;
    this.roll = builder.roll;
    this.yaw = builder.yaw;
    this.proximity = builder.proximity;
    this.quaternionX = builder.quaternionX;
    this.quaternionY = builder.quaternionY;
    this.quaternionZ = builder.quaternionZ;
    this.quaternionW = builder.quaternionW;
  }

  @Override
  public int uploadSizeBytes() {
    return 65;
  }

  @Override
  public boolean equals(Object o) {
    // super.equals runs first, so the inherited fields must match as well as the ones below.
    if (!(o instanceof AccidentMotion) || !super.equals(o)) {
      return false;
    }
    AccidentMotion that = (AccidentMotion) o;
    // Raw doubles are compared with ==, so there is no tolerance for nearly equal samples.
    return that.pitch == pitch && that.roll == roll && that.yaw == yaw
        && that.proximity == proximity && that.quaternionX == quaternionX
        && that.quaternionY == quaternionY && that.quaternionZ == quaternionZ
        && that.quaternionW == quaternionW;
  }

  @Override
  public int hashCode() {
    // XOR of the base hash with the three angle hashes. Leaving out the quaternion and proximity
    // still gives equal hashes for objects that equals accepts, since those objects have equal
    // angles.
    return super.hashCode() ^ Double.valueOf(pitch).hashCode() ^ Double.valueOf(roll).hashCode()
        ^ Double.valueOf(yaw).hashCode();
  }

  /**
   * Mutable holder: set the public fields, then build copies all of them into a new
   * AccidentMotion, so the builder can be changed and reused afterwards.
   */
  public static class Builder {
    public long timestamp;
    public double pitch;
    public double roll;
    public double yaw;
    public boolean proximity;
    public double quaternionX;
    public double quaternionY;
    public double quaternionZ;
    public double quaternionW;

    public AccidentMotion build() {
      return new AccidentMotion(this);
    }
  }
}
