package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

/**
 * Kind of trip, as classified on the device or by the server (dvp_classification).
 */
public enum TripType implements ValueProvider {
  Drive(1),
  Bicycle(2),
  Transit(3);

  private TripType(int value) {
    this.value = value;
  }

  /** The reverse of the constructor values. An unknown value returns null. */
  public static TripType findByValue(int value) {
    switch (value) {
    case 1:
      return Drive;
    case 2:
      return Bicycle;
    case 3:
      return Transit;
    default:
      return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  public final int value;
}
