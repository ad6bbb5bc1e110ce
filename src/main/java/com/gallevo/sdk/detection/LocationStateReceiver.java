package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.util.Log;

import app.detection.FilteredReceiver;
import app.detection.LocalBroadcasts;
import app.detection.PermissionStateTracker;
import app.trip.TripReportListener;
import app.util.SdkUtils;

/**
 * Hears location permission and location settings changes, from the SDK's local broadcasts and
 * from the system (location mode, airplane mode, Wi-Fi state), and hands them to the tracker so the
 * settings report is refreshed.
 */
public class LocationStateReceiver extends FilteredReceiver {

  /**
   * High accuracy needs the GPS provider; network location alone is not enough.
   */
  public static class LocationSettings {
    public boolean isHighAccuracyAvailable(Context context) {
      LocationManager locationManager =
          (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      return locationManager != null
          && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
  }

  public final Context context;
  public final PermissionStateTracker tracker;
  public final LocationSettings locationSettings = new LocationSettings();

  public LocationStateReceiver(Context context, PermissionStateTracker tracker) {
    this.context = context;
    this.tracker = tracker;
  }

  public void registerLocal(LocalBroadcasts broadcasts, IntentFilter filter) {
    register(broadcasts, filter);
  }

  /**
   * Drops both registrations: the local one and the system one made with registerReceiver.
   */
  public void unregister(Context context) {
    unregister(LocalBroadcasts.getInstance(context));
    try {
      context.unregisterReceiver(this);
    } catch (IllegalArgumentException e) {
      SdkUtils.logMessage("LocationStateReceiver", "unregister", Log.DEBUG,
          "Receiver was not registered with the system");
    }
  }

  @Override
  public void handleIntent(Context context, Intent intent) {
    String action = intent.getAction();
    if (action == null || tracker == null) {
      return;
    }
    switch (action) {
      case "com.gallevo.sdk.LOCATION_PERMISSION":
        tracker.onPermissionChanged(context);
        break;
      case "android.net.wifi.WIFI_STATE_CHANGED":
        tracker.onNetworkChanged(context);
        break;
      case "com.gallevo.sdk.LOCATION_SETTINGS":
      case "android.location.MODE_CHANGED":
      case "android.intent.action.AIRPLANE_MODE":
        tracker.updateScheduler.start(context, (TripReportListener) null);
        break;
      default:
        break;
    }
  }
}
