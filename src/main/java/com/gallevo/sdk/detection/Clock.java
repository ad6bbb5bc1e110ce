package com.gallevo.sdk.detection;

import android.os.SystemClock;

/**
 * Time source of the SDK. now() is wall-clock time in milliseconds, but never earlier than the
 * latest data point time passed to update/syncTime, so stored points and "now" stay ordered.
 * Boot-relative times (location fixes, sensor events) are mapped onto the wall clock.
 */
public final class Clock {

  // Latest timestamp seen through update/syncTime.
  private static volatile long lastTimestamp = 0L;

  private Clock() {}

  public static long now() {
    long time = System.currentTimeMillis();
    long last = lastTimestamp;
    return time < last ? last : time;
  }

  public static long currentTimestamp() {
    return now();
  }

  public static long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  public static synchronized void update(long timestamp) {
    if (timestamp > lastTimestamp) {
      lastTimestamp = timestamp;
    }
  }

  public static void syncTime(long timestamp) {
    update(timestamp);
  }

  // Milliseconds since boot (SystemClock.elapsedRealtime base) to wall-clock milliseconds.
  public static long elapsedRealtimeToWallClock(long elapsedRealtimeMillis) {
    return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedRealtimeMillis);
  }

  public static long elapsedToWallClock(long elapsedRealtimeMillis) {
    return elapsedRealtimeToWallClock(elapsedRealtimeMillis);
  }

  // SensorEvent timestamps share the elapsed-realtime base.
  public static long fromSensorTimestamp(long sensorMillis) {
    return elapsedRealtimeToWallClock(sensorMillis);
  }
}
