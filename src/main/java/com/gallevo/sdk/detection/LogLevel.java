package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

/**
 * Log level of the SDK config. A smaller value is more severe, so a level is included by a
 * threshold when its value is less than or equal to the threshold's value.
 */
public enum LogLevel implements ValueProvider {
  Error(1),
  Warn(2),
  Info(3),
  Debug(4),
  Verbose(5);

  private LogLevel(int value) {
    this.value = value;
  }

  /**
   * The reverse of the constructor values. An unknown value returns null.
   */
  public static LogLevel findByValue(int value) {
    switch (value) {
    case 1:
      return Error;
    case 2:
      return Warn;
    case 3:
      return Info;
    case 4:
      return Debug;
    case 5:
      return Verbose;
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
