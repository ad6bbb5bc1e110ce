package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * A touch on the screen during a trip. rotation is the display rotation (Surface.ROTATION_*);
 * hasPosition is false for a touch reported at (0, 0).
 */
public class PhoneScreenTap extends DataPoint {
  public static final String LOG_TAG = "PhoneScreenTap";

  public int rotation;
  public boolean hasPosition;

  public PhoneScreenTap() {}

  public PhoneScreenTap(long timestamp, int rotation, boolean hasPosition) {
    this.timestamp = timestamp;
    this.rotation = rotation;
    this.hasPosition = hasPosition;
  }

  @Override
  public int uploadSizeBytes() {
    return 13;
  }
}
