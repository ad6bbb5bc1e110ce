/*
 * Records one edge of an insurance period at a timestamp as a data point with a fixed upload size.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.Period;
import com.gallevo.sdk.detection.TripEdge;

/**
 * The start or end of an insurance period at timestamp.
 */
public class InsurancePeriodEvent extends DataPoint {
  public static final String LOG_TAG = "InsurancePeriodEvent";

  public Period insurancePeriod;
  public TripEdge edge;

  public InsurancePeriodEvent() {}

  public InsurancePeriodEvent(Period insurancePeriod, long timestamp, TripEdge edge) {
    this.insurancePeriod = insurancePeriod;
    this.timestamp = timestamp;
    this.edge = edge;
  }

  @Override
  public int uploadSizeBytes() {
    // Fixed, whatever the period and edge values are.
    return 16;
  }
}
