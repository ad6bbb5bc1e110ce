/*
 * Upload policy levels, each carrying the int that getValue returns; findByValue maps 0, 1 and 2
 * back to the constants and gives null for any other int.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum UploadPolicy implements ValueProvider {
  Never(0),
  SpecialCase(1),
  Always(2);

  public final int value;

  UploadPolicy(int value) {
    this.value = value;
  }

  public static UploadPolicy findByValue(int value) {
    if (value == 0) return Never;
    if (value == 1) return SpecialCase;
    if (value == 2) return Always;
    return null;
  }

  @Override
  public int getValue() {
    return value;
  }

}
