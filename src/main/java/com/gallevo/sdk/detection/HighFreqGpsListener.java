/*
 * Receives filtered location estimates and converts each one into a HighFreqGps data point through
 * LocationUpdateManager.toGps and the HighFreqGps builder. It logs the point and hands it to the
 * shared CentralDataStore, which stores it and, when requested, broadcasts it.
 */
package com.gallevo.sdk.detection;

import android.util.Log;

import app.util.SdkUtils;

import app.detection.CentralDataStore;
import app.detection.GpsSpeedFilter;
import app.detection.LocationSnapshot;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;

import java.util.Locale;

public class HighFreqGpsListener implements GpsSpeedFilter.FilterListener {

  /**
   * Shared store that receives every point; the caller supplies it and it is never replaced.
   */
  public final CentralDataStore updateManager;

  public HighFreqGpsListener(CentralDataStore manager) {
    this.updateManager = manager;
  }

  @Override
  public void onSpeedEstimate(LocationSnapshot snapshot, boolean speedLimitRequired) {
    GPS gpsParam = LocationUpdateManager.toGps(snapshot);
    HighFreqGps data = new HighFreqGps.Builder(gpsParam)
        .build();

    // Locale.US keeps the numbers formatted the same way, with dots as decimal points, on every
    // device.
    SdkUtils.logMessage(
        "LocationUpdateManager",
        "processEstimatedSpeed",
        Log.VERBOSE,
        String.format(
            Locale.US,
            "highFreqGPS: ts=%d, lat=%f, lon=%f, rSpeed=%f, smLat=%f, smLon=%f, estSpeed=%f",
            data.timestamp,
            data.latitude,
            data.longitude,
            data.rawSpeed,
            data.smoothedLatitude,
            data.smoothedLongitude,
            data.estimatedSpeed));

    // Every fix is stored, with no saveGps gate as in LocationUpdateListener. When a speed
    // limit is required it is also broadcast under the HighFreqGps type name.
    updateManager.savePoint(data);
    if (speedLimitRequired) {
      updateManager.broadcastDataPoint(data, "com.gallevo.sdk.HighFreqGps");
    }
  }

}
