/*
 * Runnable that handles a failed location-client connection. It logs and reports the
 * ConnectionResult, then stops location updates. Next it either clears a pending stop request and
 * ends, or schedules a RetryTask to run 60,000 ms later on the callback handler.
 */
package app.detection;

import android.util.Log;

import app.util.SdkUtils;

import com.google.android.gms.common.ConnectionResult;

public class LocationConnectFailedTask implements Runnable {
  public final LocationClient locationManager;
  public final ConnectionResult connectionResult;

  public LocationConnectFailedTask(LocationClient locationManager, ConnectionResult connectionResult) {
    this.locationManager = locationManager;
    this.connectionResult = connectionResult;
  }

  @Override
  public void run() {
    SdkUtils.logMessage("LocationManager",
        "run", Log.DEBUG,
        "%s : Connection to Location client failed: %s",
        LocationConnectFailedTask.class.getName(),
        connectionResult.toString());
    ErrorReporter.report(LocationConnectFailedTask.class.getName()
        + ":LocationClient Connection Failed : "
        + connectionResult.toString());
    // Updates are stopped before pendingStop is checked, so they end on both the stop path and the
    // retry path.
    locationManager.stopUpdates();

    // A pending stop is consumed here: it is reset to false and no retry is scheduled, so a later
    // failure will retry again.
    if (locationManager.pendingStop) {
      locationManager.pendingStop = false;
      return;
    }

    // run the worker task after 1 minute
    SdkUtils.postDelayedWithSessionId(locationManager.context,
        new RetryTask(locationManager), 60 * 1000, ThreadHandlers.callbackHandler);
  }
}
