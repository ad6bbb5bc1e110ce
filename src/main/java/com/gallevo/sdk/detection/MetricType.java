/*
 * Each constant carries a fixed integer code, and findByValue maps a code back to its constant.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

/**
 * Kind of an SDK metric; value is sent as "metricType" in the metric key.
 */
public enum MetricType implements ValueProvider {
  CPU(1),
  DriveResume(2),
  GpsUsage(3),
  InDetectionState(4),
  JobScheduler(5),
  NetworkUsage(6),
  PlayApiClient(7),
  PublicApiInstrumentation(8),
  RecognizedActivityUsage(9),
  StorageUsage(10),
  TripStateMachineTransition(11);

  private MetricType(int value) {
    this.value = value;
  }

  /**
   * Scans values() in order. An unknown code, such as 0 or 12, returns null.
   */
  public static MetricType findByValue(int value) {
    for (MetricType type : values()) {
      if (type.value == value) {
        return type;
      }
    }
    return null;
  }

  @Override
  public int getValue() {
    return value;
  }

  public final int value;
}
