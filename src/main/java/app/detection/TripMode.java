/*
 * Five modes, each given a code from SdkUtils.unusedCounterL in declaration order.
 */
package app.detection;

import app.util.SdkUtils;

public enum TripMode {
  UNKNOWN,
  MANUAL,
  WALKING,
  TIMEOUT,
  OTHER;
  
  public final int code = SdkUtils.unusedCounterL++;
}
