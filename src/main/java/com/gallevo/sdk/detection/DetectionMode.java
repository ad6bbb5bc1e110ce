/*
 * Assigns each detection mode a fixed integer through getValue, and findByValue maps those
 * integers back to the constants.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum DetectionMode implements ValueProvider {
  Default(1),
  NoGoogleActivityRecognitionMode(2),
  FallbackNoPowerLocation(3),
  Geofence(4);

  private DetectionMode(int value) {
    this.value = value;
  }
  
  public static DetectionMode findByValue(int value) {
    switch (value) {
    case 1:
      return Default;
    case 2:
      return NoGoogleActivityRecognitionMode;
    case 3:
      return FallbackNoPowerLocation;
    case 4:
      return Geofence;
    default:
      // Any value outside 1 to 4, such as 0, yields null, so callers must handle a missing mode.
      return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  public final int value;
}
