/*
 * Assigns each recognition mode a fixed integer through getValue, and findByValue maps those
 * integers back to the constants.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum RecognitionMode implements ValueProvider {
  Default(1),
  HighPowerRecognitionMode(2),
  AppleActivityMode(3),
  AppleVisitMode(4),;
  
  private RecognitionMode(int value) {
    this.value = value;
  }
  
  public final int value;
  
  @Override
  public int getValue() {
    return value;
  }

  public static RecognitionMode findByValue(int value) {
    switch (value) {
    case 1:
      return Default;
    case 2:
      return HighPowerRecognitionMode;
    case 3:
      return AppleActivityMode;
    case 4:
      return AppleVisitMode;
    default:
      // Values outside 1 to 4 return null rather than a default mode.
      return null;
    }
  }

}
