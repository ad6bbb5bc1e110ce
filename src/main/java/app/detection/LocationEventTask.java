/*
 * Runnable that reports a suspended connection to GooglePlayHelper for the client's context,
 * tagged "LocationClient", with the error code captured at construction.
 */
package app.detection;

import com.gallevo.sdk.detection.Clock;

public class LocationEventTask implements Runnable {

  public final LocationClient locationClient;
  public final int errorCode;

  public LocationEventTask(LocationClient locationClient, int errorCode) {
    this.locationClient = locationClient;
    this.errorCode = errorCode;
  }

  @Override
  public void run() {
    // The timestamp is read when run executes, not when the task was created.
    GooglePlayHelper.handleConnectionSuspended(locationClient.context, "LocationClient",
                                               Clock.now(), errorCode);
  }
}
