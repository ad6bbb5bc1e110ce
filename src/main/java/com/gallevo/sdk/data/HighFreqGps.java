package com.gallevo.sdk.data;

/**
 * A location fix of the high-frequency location stream, stored in its own table with the same
 * columns as GPS.
 */
public class HighFreqGps extends GPS {
  public static final String LOG_TAG = "HighFreqGps";

  public HighFreqGps() {}

  public HighFreqGps(GPS gps) {
    super(gps);
  }

  /** Copies every field of a GPS fix. */
  public static class Builder {
    public final GPS gps;

    public Builder(GPS gps) {
      this.gps = gps;
    }

    public HighFreqGps build() {
      return new HighFreqGps(gps);
    }
  }
}
