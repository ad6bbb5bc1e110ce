/*
 * Driver and passenger roles with the fixed integer codes 0 and 1, which getValue returns.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum OccupantRole implements ValueProvider {
  Driver(0),
  Passenger(1);

  public final int value;

  OccupantRole(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
