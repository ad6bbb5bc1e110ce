package com.gallevo.sdk.data;

/**
 * A raw gravity sensor sample (m/s², device axes) kept around an accident, stored and
 * uploaded apart from the plain samples.
 */
public class AccidentRawGravity extends RawGravity {
  public static final String LOG_TAG = "AccidentRawGravity";

  public AccidentRawGravity() {}
}
