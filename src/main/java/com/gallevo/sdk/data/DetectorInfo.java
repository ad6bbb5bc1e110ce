package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.ModelEnvironment;

/**
 * Which detector model produced the results of the trip starting at timestamp, whether it is a
 * production model, and where it ran.
 */
public class DetectorInfo extends DataPoint {
  public static final String LOG_TAG = "DetectorInfo";

  public String modelName;
  public boolean isProd;
  public ModelEnvironment modelEnvironment;
  public String modelId;

  public DetectorInfo() {}

  public DetectorInfo(String modelName, long timestamp, boolean isProd) {
    this.modelName = modelName;
    this.timestamp = timestamp;
    this.isProd = isProd;
  }

  @Override
  public int uploadSizeBytes() {
    int size = 13;
    size += modelName == null ? 0 : modelName.length();
    size += modelId == null ? 0 : modelId.length();
    return size;
  }
}
