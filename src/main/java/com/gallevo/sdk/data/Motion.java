/*
 * Holds one fused motion sample: orientation, acceleration, rotation rate, quaternion and a
 * proximity flag. Builder collects sensor values in its public fields, and build() copies them
 * all, with the timestamp, into a new Motion. equals compares every field exactly, hashCode mixes
 * only the three orientation angles, and the upload size is a constant.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * A fused motion sample: orientation (radians), linear acceleration, rotation rate, rotation
 * quaternion and whether the proximity sensor reports something near.
 */
public class Motion extends DataPoint {
  public static final String LOG_TAG = "Motion";

  public double pitch;
  public double roll;
  public double yaw;
  public double accelerationX;
  public double accelerationY;
  public double accelerationZ;
  public double gyroscopeX;
  public double gyroscopeY;
  public double gyroscopeZ;
  public double quaternionX;
  public double quaternionY;
  public double quaternionZ;
  public double quaternionW;
  public boolean proximity;

  public Motion() {}

  public Motion(Builder builder) {
    // Every field is a primitive, so the new Motion shares nothing with the builder, and later
    // writes to the builder do not change it.
    this.timestamp = builder.timestamp;
    this.pitch = builder.pitch;
    this.roll = builder.roll;
    this.yaw = builder.yaw;
    this.accelerationX = builder.accelerationX;
    this.accelerationY = builder.accelerationY;
    this.accelerationZ = builder.accelerationZ;
    this.gyroscopeX = builder.gyroscopeX;
    this.gyroscopeY = builder.gyroscopeY;
    this.gyroscopeZ = builder.gyroscopeZ;
    this.quaternionX = builder.quaternionX;
    this.quaternionY = builder.quaternionY;
    this.quaternionZ = builder.quaternionZ;
    this.quaternionW = builder.quaternionW;
    this.proximity = builder.proximity;
  }

  /** Magnitude of the acceleration in the device's x-y plane. */
  public double accelerationXYMagnitude() {
    // Uses only x and y and leaves z out. Example: x = 3 and y = 4 give sqrt(9 + 16) = 5, whatever
    // z is.
    return Math.sqrt(accelerationX * accelerationX + accelerationY * accelerationY);
  }

  @Override
  public int uploadSizeBytes() {
    // Constant for every sample.
    return 113;
  }

  @Override
  public boolean equals(Object o) {
    // instanceof admits subclasses, and super.equals checks the DataPoint part first.
    if (!(o instanceof Motion) || !super.equals(o)) {
      return false;
    }
    Motion that = (Motion) o;
    // Uses exact == on doubles, so a NaN field makes a sample unequal to itself.
    return that.pitch == pitch && that.roll == roll && that.yaw == yaw
        && that.accelerationX == accelerationX && that.accelerationY == accelerationY
        && that.accelerationZ == accelerationZ && that.gyroscopeX == gyroscopeX
        && that.gyroscopeY == gyroscopeY && that.gyroscopeZ == gyroscopeZ
        && that.quaternionX == quaternionX && that.quaternionY == quaternionY
        && that.quaternionZ == quaternionZ && that.quaternionW == quaternionW
        && that.proximity == proximity;
  }

  @Override
  public int hashCode() {
    // Only pitch, roll and yaw join the super hash, so samples that differ only in acceleration,
    // rotation rate, quaternion or proximity share a hash.
    return super.hashCode() ^ Double.valueOf(pitch).hashCode() ^ Double.valueOf(roll).hashCode()
        ^ Double.valueOf(yaw).hashCode();
  }

  /** Collects the latest value of each sensor; build() takes a snapshot. */
  public static class Builder {
    /**
     * No constructor sets these fields; callers write them directly, and unset ones stay 0, or
     * false for proximity.
     */
    public long timestamp;
    public double pitch;
    public double roll;
    public double yaw;
    public double accelerationX;
    public double accelerationY;
    public double accelerationZ;
    public double gyroscopeX;
    public double gyroscopeY;
    public double gyroscopeZ;
    public double quaternionX;
    public double quaternionY;
    public double quaternionZ;
    public double quaternionW;
    public boolean proximity;

    /**
     * Can be called again as sensor values change, and each call returns an independent Motion.
     */
    public Motion build() {
      return new Motion(this);
    }
  }
}
