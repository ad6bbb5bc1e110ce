/*
 * Receives filtered location estimates and converts each one to a GPS data point through
 * LocationUpdateManager.toGps. It logs the point, stores it when the CentralDataStore's saveGps
 * flag is set, and broadcasts it when a speed limit is required.
 */
package com.gallevo.sdk.detection;

import android.util.Log;

import app.util.SdkUtils;

import app.detection.CentralDataStore;
import app.detection.GpsSpeedFilter;
import app.detection.LocationSnapshot;

import com.gallevo.sdk.data.GPS;

import java.util.Locale;

public class LocationUpdateListener implements GpsSpeedFilter.FilterListener {

  public final CentralDataStore updateManager;

  public LocationUpdateListener(CentralDataStore manager) {
    this.updateManager = manager;
  }

  @Override
  public void onSpeedEstimate(LocationSnapshot snapshot, boolean speedLimitRequired) {
    GPS gps = LocationUpdateManager.toGps(snapshot);

    // Same fields as the high-frequency listener's log line, without its prefix; Locale.US keeps
    // dots as decimal points on every device.
    SdkUtils.logMessage(
        "LocationUpdateManager",
        "processEstimatedSpeed",
        Log.VERBOSE,
        String.format(
            Locale.US,
            "ts=%d, lat=%f, lon=%f, rSpeed=%f, smLat=%f, smLon=%f, estSpeed=%f",
            gps.timestamp,
            gps.latitude,
            gps.longitude,
            gps.rawSpeed,
            gps.smoothedLatitude,
            gps.smoothedLongitude,
            gps.estimatedSpeed));

    // The store and the broadcast are independent. A fix can be stored and also broadcast under the
    // GPS type name, or neither.
    if(updateManager.saveGps) {
      // saveGps is read on every fix, so a change to it on the store takes effect from the next
      // estimate.
      updateManager.savePoint(gps);
    }
    if (speedLimitRequired) {
      updateManager.broadcastDataPoint(gps, "com.gallevo.sdk.GPS");
    }
  }

}
