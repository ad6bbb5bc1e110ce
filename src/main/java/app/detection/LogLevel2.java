/*
 * Four log levels, each taking its value from the shared counter SdkUtils.unusedCounterK, which is
 * bumped once per constant in declaration order.
 */
package app.detection;

import app.util.SdkUtils;

public enum LogLevel2 {
  LOGLEVEL_DEBUG, LOGLEVEL_INFO, LOGLEVEL_WARN,  LOGLEVEL_ERROR;

  public final int value;

  private LogLevel2() {
    this.value = SdkUtils.unusedCounterK ++;
  }
}
