/*
 * Holds one location fix with raw and filter-smoothed coordinates, altitude, course, accuracy and
 * two speeds. Course, accuracy and both speeds are -1, meaning unknown, until set. A fix is made
 * field by field, copied from another fix, or built through Builder, whose defaults match so unset
 * values stay -1. The upload size is a constant, equals compares every field exactly, and hashCode
 * mixes only the raw coordinates.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * A location fix. rawSpeed is the speed the fix reports; estimatedSpeed and the smoothed
 * coordinates come from the SDK's location filter. -1 marks an unknown course, accuracy or speed.
 */
public class GPS extends DataPoint {
  public static final String LOG_TAG = "GPS";

  public double latitude;
  public double longitude;
  public double smoothedLatitude;
  public double smoothedLongitude;
  public int altitude;
  public int course = -1;
  public int horizontalAccuracy = -1;
  public double rawSpeed = -1.0d;
  public double estimatedSpeed = -1.0d;

  public GPS() {}

  public GPS(GPS other) {
    // Lets DataPoint copy its own state before the GPS fields are copied.
    super(other);
    this.latitude = other.latitude;
    this.longitude = other.longitude;
    this.smoothedLatitude = other.smoothedLatitude;
    this.smoothedLongitude = other.smoothedLongitude;
    this.altitude = other.altitude;
    this.course = other.course;
    this.horizontalAccuracy = other.horizontalAccuracy;
    this.rawSpeed = other.rawSpeed;
    this.estimatedSpeed = other.estimatedSpeed;
  }

  public GPS(Builder builder) {
    // Only timestamp is set on the DataPoint side. The raw latitude and longitude come from the
    // builder's public fields, which have no setter, while withLatitude and withLongitude fill the
    // smoothed pair.
    this.timestamp = builder.timestamp;
    this.latitude = builder.latitude;
    this.longitude = builder.longitude;
    this.smoothedLatitude = builder.smoothedLatitude;
    this.smoothedLongitude = builder.smoothedLongitude;
    this.altitude = builder.altitude;
    this.course = builder.course;
    this.horizontalAccuracy = builder.horizontalAccuracy;
    this.rawSpeed = builder.rawSpeed;
    this.estimatedSpeed = builder.estimatedSpeed;
  }

  @Override
  public int uploadSizeBytes() {
    // Constant for every fix; unlike Event, no field adds to it.
    return 68;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof GPS) || !super.equals(o)) {
      return false;
    }
    GPS that = (GPS) o;
    // Uses exact == on doubles, so two fixes a rounding step apart are unequal, and a NaN field
    // makes a fix unequal to itself.
    return that.latitude == latitude && that.longitude == longitude
        && that.smoothedLatitude == smoothedLatitude && that.smoothedLongitude == smoothedLongitude
        && that.altitude == altitude && that.course == course
        && that.horizontalAccuracy == horizontalAccuracy && that.rawSpeed == rawSpeed
        && that.estimatedSpeed == estimatedSpeed;
  }

  @Override
  public int hashCode() {
    // Leaves out the smoothed coordinates, speeds and accuracy, so fixes at the same raw point
    // with the same super hash collide.
    return super.hashCode() ^ Double.valueOf(latitude).hashCode()
        ^ Double.valueOf(longitude).hashCode();
  }

  @Override
  public String toString() {
    // Omits the smoothed coordinates, altitude and course.
    return "GPS{timestamp=" + timestamp + ", latitude=" + latitude + ", longitude=" + longitude
        + ", horizontalAccuracy=" + horizontalAccuracy + ", rawSpeed=" + rawSpeed
        + ", estimatedSpeed=" + estimatedSpeed + '}';
  }

  public static class Builder {
    public long timestamp;
    public double latitude;
    public double longitude;
    public double smoothedLatitude;
    public double smoothedLongitude;
    public int altitude;
    /**
     * Same -1 defaults as GPS, so a fix built without setting course, accuracy or speeds reads as
     * unknown for them.
     */
    public int course = -1;
    public int horizontalAccuracy = -1;
    public double rawSpeed = -1.0d;
    public double estimatedSpeed = -1.0d;

    public Builder() {}

    /** The filter's speed estimate. */
    public Builder withEstimatedSpeed(double estimatedSpeed) {
      this.estimatedSpeed = estimatedSpeed;
      return this;
    }

    /** The filter's smoothed latitude. */
    public Builder withLatitude(double smoothedLatitude) {
      this.smoothedLatitude = smoothedLatitude;
      return this;
    }

    /** The filter's smoothed longitude. */
    public Builder withLongitude(double smoothedLongitude) {
      this.smoothedLongitude = smoothedLongitude;
      return this;
    }

    public GPS build() {
      return new GPS(this);
    }
  }
}
