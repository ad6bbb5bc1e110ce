package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * Extra per-trip data; tripFeaturesForDvp holds the trip features (JSON) sent for driver versus
 * passenger classification.
 */
public class TripAdditionalInfo extends DataPoint {
  public static final String LOG_TAG = "TripAdditionalInfo";

  public String tripFeaturesForDvp;

  public TripAdditionalInfo() {}

  @Override
  public int uploadSizeBytes() {
    return 8 + (tripFeaturesForDvp == null ? 0 : tripFeaturesForDvp.length());
  }
}
