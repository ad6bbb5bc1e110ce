package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;

/**
 * The driver and install a data set belongs to, saved whenever the configuration changes.
 * attributes and deviceInfo are JSON strings.
 */
public class Driver extends DataPoint {
  public static final String LOG_TAG = "Driver";

  public String applicationId;
  public String installationId;
  public String userId;
  public String groupId;
  public String attributes;
  public String deviceInfo;

  public Driver() {}

  @Override
  public int uploadSizeBytes() {
    int size = 8;
    size += applicationId == null ? 0 : applicationId.length();
    size += installationId == null ? 0 : installationId.length();
    size += userId == null ? 0 : userId.length();
    size += groupId == null ? 0 : groupId.length();
    size += attributes == null ? 0 : attributes.length();
    size += deviceInfo == null ? 0 : deviceInfo.length();
    return size;
  }
}
