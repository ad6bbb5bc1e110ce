package com.gallevo.sdk.data;

/**
 * A raw accelerometer sample (m/s², device axes) kept around an accident, stored and
 * uploaded apart from the plain samples.
 */
public class AccidentRawAccelerometer extends RawAccelerometer {
  public static final String LOG_TAG = "AccidentRawAccelerometer";

  public AccidentRawAccelerometer() {}
}
