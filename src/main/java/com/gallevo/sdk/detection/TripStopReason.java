/*
 * Lists the reasons a trip ended, each with a fixed integer code from 0 to 11 exposed through
 * getValue; unlike TripStartReason it has no reverse lookup.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum TripStopReason implements ValueProvider {
  AutoOff(0),
  ManualStop(1),
  ManualStart(2),
  Teardown(3),
  WalkingActivity(4),
  WalkingDetector(5),
  DriveTimeout(6),
  PartialTrip(7),
  InvalidTrip(8),
  LowDisplacement(9),
  FalseDetection(10),
  MaxTripTime(11);

  public final int value;

  TripStopReason(int v) {
    value = v;
  }

  @Override
  public int getValue() {
    return value;
  }
}
