/*
 * Receives fused location fixes from Google Play services on the worker looper, discards stale or
 * out-of-order ones, and turns the rest into GPS data points for a GpsSpeedFilter that wraps the
 * listener chosen by one of the two factory methods. The inherited client and connection flag
 * decide whether updates can be requested. onUpdatesStarted registers this object with the stored
 * LocationRequest, removeLocationUpdates unregisters it and resets the filter, and updateRequest
 * swaps the request, restarting updates when connected. lastFixTime carries the newest accepted
 * fix time from one callback to the next.
 */
package com.gallevo.sdk.detection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import app.detection.CentralDataStore;
import app.detection.ErrorReporter;
import app.detection.GooglePlayHelper;
import app.detection.GpsSpeedFilter;
import app.detection.LocationClient;
import app.detection.LocationSnapshot;
import app.detection.ThreadHandlers;
import com.google.android.gms.common.api.GoogleApiClient;
import app.util.SdkUtils;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.location.LocationRequest;
import com.gallevo.sdk.data.GPS;

public class LocationUpdateManager extends LocationClient implements LocationListener {
    /**
     * Read by onUpdatesStarted each time updates start, so replacing it only affects the next
     * start.
     */
    public LocationRequest locationRequest;
    public GpsSpeedFilter dataSink;
    /**
     * Wall-clock milliseconds of the last accepted fix; it starts at 0, so the first fix cannot
     * fail the ordering check.
     */
    public long lastFixTime;

    @Override
    public void removeLocationUpdates() {
        // The filter is reset on every stop, including when the client is missing.
        dataSink.initWindows();
        GoogleApiClient client = this.client;
        if (client == null) {
            SdkUtils.logMessage("LocationUpdateManager", "handleStop", Log.DEBUG, "IllegalState: GoogleApiClient null when stopping location updates", new Object[0]);
            ErrorReporter.report("IllegalState: GoogleApiClient null when stopping location updates");
        } else {
            // This object is the listener being removed, and reportFailure receives the pending
            // result along with a tag naming the call.
            GooglePlayHelper.reportFailure(LocationServices.FusedLocationApi.removeLocationUpdates(client, this), "LocationUpdateManager:removeLocationUpdates");
            SdkUtils.logMessage("LocationUpdateManager", "handleStop", Log.DEBUG, "Stopped location updates", new Object[0]);
        }
    }

    /**
     * Copies the fix held in the snapshot's gps, then applies the snapshot's own speed estimate, latitude
     * and longitude through the builder.
     */
    public static GPS toGps(LocationSnapshot locationSnapshot) {
        GPS gps = locationSnapshot.gps;
        GPS.Builder builder = new GPS.Builder();
        builder.timestamp = gps.timestamp;
        builder.altitude = gps.altitude;
        builder.latitude = gps.latitude;
        builder.longitude = gps.longitude;
        builder.course = gps.course;
        builder.horizontalAccuracy = gps.horizontalAccuracy;
        builder.rawSpeed = gps.rawSpeed;
        return builder
                .withEstimatedSpeed(locationSnapshot.estimatedSpeed)
                .withLatitude(locationSnapshot.latitude)
                .withLongitude(locationSnapshot.longitude)
                .build();
    }

    public void updateRequest(LocationRequest locationRequest) {
        GoogleApiClient client = this.client;
        // With no client the new request is discarded, not stored.
        if (client == null) {
            return;
        }
        // Only a change in priority causes a restart; requests that differ only in other fields are
        // ignored.
        if (locationRequest.getPriority() != this.locationRequest.getPriority()) {
            // While connected, updates are stopped, the request is swapped and updates are
            // restarted; while disconnected the swap alone is enough, because the next start reads
            // the field.
            if (client.isConnected()) {
                stop();
                this.locationRequest = locationRequest;
                start();
            } else {
                this.locationRequest = locationRequest;
            }
        }
    }

    @Override
    public void onUpdatesStarted() {
        LocationRequest locationRequest = this.locationRequest;
        SdkUtils.logMessage("LocationUpdateManager", "handleStart", Log.DEBUG, SdkUtils.builderOf("Location request interval ").append(locationRequest.getInterval()).append(", fastest ").append(locationRequest.getFastestInterval()).append(" power=").append(locationRequest.getPriority()).toString(), new Object[0]);
        GoogleApiClient client = this.client;
        if (client == null) {
            SdkUtils.logMessage("LocationUpdateManager", "handleStart", Log.DEBUG, "IllegalState: GoogleApiClient null when starting location updates", new Object[0]);
            ErrorReporter.report("IllegalState: GoogleApiClient null when starting location updates");
            return;
        }
        // Callbacks are delivered on the worker looper, which onLocationChanged checks with
        // ensureOnWorkerThread.
        GooglePlayHelper.reportFailure(LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this, ThreadHandlers.getWorkerLooper()), "LocationUpdateManager:requestLocationUpdates");
    }

    @Override
    @SuppressLint("NewApi")
    public void onLocationChanged(Location location) {
        SdkUtils.ensureOnWorkerThread();
        // Fixes that arrive after disconnection are ignored.
        if (!isConnected) {
            return;
        }
        // The fix time comes from elapsed realtime, converted from nanoseconds to milliseconds and
        // then to wall-clock time, not from the fix's own wall time.
        long timestamp = Clock.elapsedToWallClock(location.getElapsedRealtimeNanos() / 1000000L);
        long now = Clock.now();
        // Drops fixes older than the last one, from the future, or more than 2 s stale
        if (timestamp < lastFixTime || timestamp > now || now - timestamp > 2000L) {
            return;
        }
        lastFixTime = timestamp;
        GPS.Builder builder = new GPS.Builder();
        builder.timestamp = timestamp;
        // Altitude, bearing and accuracy are truncated to int; bearing, accuracy and speed are set
        // only when the fix reports them, and otherwise the builder's defaults remain.
        builder.altitude = (int) location.getAltitude();
        builder.latitude = location.getLatitude();
        builder.longitude = location.getLongitude();
        if (location.hasBearing()) {
            builder.course = (int) location.getBearing();
        }
        if (location.hasAccuracy()) {
            builder.horizontalAccuracy = (int) location.getAccuracy();
        }
        if (location.hasSpeed()) {
            builder.rawSpeed = location.getSpeed();
        }
        GPS build = builder.build();
        dataSink.onLocation(build);
        SdkUtils.logMessage("LocationUpdateManager", "onLocationChanged", Log.VERBOSE, location.toString(), new Object[0]);
    }

    public LocationUpdateManager(Context context, LocationRequest locationRequest, GpsSpeedFilter gpsSpeedFilter) {
        super(context);
        this.locationRequest = locationRequest;
        this.dataSink = gpsSpeedFilter;
    }

    /**
     * The two factories differ only in the listener behind the GpsSpeedFilter:
     * LocationUpdateListener here, HighFreqGpsListener in createForDataStore.
     */
    public static LocationUpdateManager createForLegacyStore(Context context, CentralDataStore centralDataStore, LocationRequest locationRequest) {
        return new LocationUpdateManager(context, locationRequest, new GpsSpeedFilter(new LocationUpdateListener(centralDataStore)));
    }

    public static LocationUpdateManager createForDataStore(Context context, CentralDataStore centralDataStore, LocationRequest locationRequest) {
        return new LocationUpdateManager(context, locationRequest, new GpsSpeedFilter(new HighFreqGpsListener(centralDataStore)));
    }
}
