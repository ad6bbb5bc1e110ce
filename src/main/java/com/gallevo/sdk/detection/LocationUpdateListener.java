package com.gallevo.sdk.detection;

import android.util.Log;

import core.util.android.common.logging.support.SdkUtils;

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
    GPS gps = GpsConverter.toGps(snapshot);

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

    // The two stores are independent. A fix can be stored twice, once plainly and once under the
    // GPS type name, or not at all.
    if(updateManager.loggingEnabled) {
      updateManager.storeGps(gps);
    }
    if (speedLimitRequired) {
      updateManager.storeGps(gps, "com.gallevo.sdk.GPS");
    }
  }

}
