package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * A named feature computed from the GPS trail of a trip, uploaded with the trip summary.
 */
public class GPSDerivedFeature extends DataPoint {
  public static final String LOG_TAG = "GPSDerivedFeature";

  public String name;
  public double value;

  public GPSDerivedFeature() {}

  @Override
  public int uploadSizeBytes() {
    return 16 + (name == null ? 0 : name.length());
  }
}
