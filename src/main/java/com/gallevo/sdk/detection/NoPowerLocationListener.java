/*
 * Receives filtered location estimates in the no-power path and assembles a GPS point by hand. Raw
 * position, altitude, course, accuracy and raw speed come from the snapshot's own GPS, while the
 * estimated speed and smoothed coordinates come from the filter. The point is logged and passed to
 * the receiver's trip start check instead of being stored.
 */
package com.gallevo.sdk.detection;

import android.util.Log;

import app.util.SdkUtils;

import app.detection.GpsSpeedFilter;
import app.detection.LocationSnapshot;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.receiver.NoPowerLocationUpdateReceiver;

import java.util.Locale;

public class NoPowerLocationListener implements GpsSpeedFilter.FilterListener {

  public final NoPowerLocationUpdateReceiver receiver;

  public NoPowerLocationListener(NoPowerLocationUpdateReceiver locationUpdateReceiver) {
    this.receiver = locationUpdateReceiver;
  }

  @Override
  public void onSpeedEstimate(LocationSnapshot snapshot, boolean speedLimitRequired) {
    GPS rawGps = snapshot.gps;
    GPS.Builder builder = new GPS.Builder();
    builder.timestamp = rawGps.timestamp;
    builder.altitude = rawGps.altitude;
    builder.latitude = rawGps.latitude;
    builder.longitude = rawGps.longitude;
    builder.course = rawGps.course;
    builder.horizontalAccuracy = rawGps.horizontalAccuracy;
    builder.rawSpeed = rawGps.rawSpeed;
    builder.estimatedSpeed = snapshot.estimatedSpeed;
    builder.smoothedLatitude = snapshot.latitude;
    builder.smoothedLongitude = snapshot.longitude;
    GPS gps = builder.build();

    SdkUtils.logMessage(
        "NoPowerLocationUpdateReceiver",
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

    // The receiver from the constructor is passed explicitly because checkMaybeTripStart is
    // static; this call is the listener's only effect besides logging.
    NoPowerLocationUpdateReceiver.checkMaybeTripStart(receiver, gps);
  }

}
