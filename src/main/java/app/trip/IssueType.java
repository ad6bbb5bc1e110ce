/*
 * Problems that can be reported through IssueReport. IssueReport parcels them by name, so both
 * ends of a parcel must use the same constant names.
 */
package app.trip;

import android.annotation.TargetApi;
import android.os.Build;

public enum IssueType {
  @TargetApi(Build.VERSION_CODES.LOLLIPOP) POWER_SAVER_MODE_ENABLED,
  @TargetApi(Build.VERSION_CODES.P) BACKGROUND_RESTRICTION_ENABLED,
  LOCATION_PERMISSION_DENIED,
  LOCATION_SETTINGS_ERROR,
  WIFI_SCANNING_DISABLED,
  GOOGLE_PLAY_CONNECTION_ERROR,
  GOOGLE_PLAY_SETTINGS_ERROR,
  /**
   * The TargetApi annotation at the end of this line applies to OVERLAY_PERMISSION_DENIED on the
   * next line.
   */
  ACTIVITY_RECOGNITION_PERMISSION_DENIED, @TargetApi(Build.VERSION_CODES.M)
  OVERLAY_PERMISSION_DENIED
}
