/*
 * Runnable that completes the start of location updates once the owning LocationClient's Google
 * API client is connected. It notifies the owner, marks it connected, and runs any stop that was
 * deferred through pendingStop.
 */
package app.detection;

import android.util.Log;

import app.util.SdkUtils;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationConnectRunnable implements Runnable {
    public final LocationClient owner;

    public LocationConnectRunnable(LocationClient locationClient) {
        this.owner = locationClient;
    }

    @Override
    public void run() {
        GoogleApiClient googleLocationClient = this.owner.client;
        // A missing or not-yet-connected client makes the run do nothing, so no state changes.
        if (googleLocationClient != null && googleLocationClient.isConnected()) {
            SdkUtils.logMessage(
                    "LocationManager",
                    "run",
                    Log.DEBUG,
                    "%s : connected for location updates",
                    new Object[]{LocationConnectRunnable.class.getName()});
            this.owner.onUpdatesStarted();
            LocationClient locationClient = this.owner;
            locationClient.isConnected = true;
            if (locationClient.pendingStop) {
                // The flag is cleared before stop is called, so the deferred stop runs only once.
                locationClient.pendingStop = false;
                locationClient.stop();
            }
        }
    }
}
