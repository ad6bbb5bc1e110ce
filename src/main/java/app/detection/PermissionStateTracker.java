/*
 * Watches location permission, location services and Wi-Fi state and reacts to changes. It caches
 * the last seen permission in SdkPreferences and the last Wi-Fi-enabled state in a field. On a
 * change it asks the DataCollector to start again and, where needed, flushes data through the SDK
 * core instance.
 */
package app.detection;

import android.annotation.SuppressLint;
import android.content.Context;

import app.trip.TripReportListener;
import app.util.SdkUtils;
import com.gallevo.sdk.detection.DataCollector;

public class PermissionStateTracker {

  public DataCollector updateScheduler;

  public SdkPreferences driverSettings;

  /**
   * Last observed Wi-Fi-enabled state, seeded at construction; onNetworkChanged compares against
   * it.
   */
  public boolean networkAvailable;

  public PermissionStateTracker(Context context, SdkPreferences driverSettings,
      DataCollector updateScheduler) {
    this.networkAvailable = SdkUtils.isWifiEnabled(context);
    this.driverSettings = driverSettings;
    this.updateScheduler = updateScheduler;
  }

  @SuppressLint("inlinedApi")
  public boolean canRecord(Context context) {
    if (!AndroidApiHelper.hasLocationPermission(context)) {
      return false;
    }
    if (!SdkUtils.isLocationEnabled(context)) {
      return false;
    }
    return true;
  }

  public void resumeTracking(Context context) {
    // Acts only when permission is granted now but the stored flag still says not granted; it then
    // flushes and pauses tracking, and leaves the stored flag unchanged.
    if (AndroidApiHelper.hasLocationPermission(context)
        && !driverSettings.isLocationPermissionGranted()) {
      GallevoImpl sdkCore = GallevoImpl.getInstance(context);
      if (sdkCore == null) {
        return;
      }
      sdkCore.flushData();
      sdkCore.pauseTracking();
    }
  }

  public void onPermissionChanged(Context context) {
    boolean locationPermissionChanged
        = AndroidApiHelper.hasLocationPermission(context);
    if (driverSettings.isLocationPermissionGranted()
        != locationPermissionChanged) {
      driverSettings.setLocationPermissionGranted(locationPermissionChanged);
      if (driverSettings.isLocationPermissionGranted()) {
        GallevoImpl sdkCore = GallevoImpl.getInstance(context);
        if (sdkCore != null) {
          sdkCore.flushData();
        }
      }
    }
    // The scheduler is started on every call, whether or not the permission changed.
    updateScheduler.start(context, (TripReportListener) null);
  }

  public void onNetworkChanged(Context context) {
    boolean newNetworkAvailable = SdkUtils.isWifiEnabled(context);
    if (networkAvailable == newNetworkAvailable) {
      return;
    }
    networkAvailable = newNetworkAvailable;
    updateScheduler.start(context, (TripReportListener) null);
  }
}
