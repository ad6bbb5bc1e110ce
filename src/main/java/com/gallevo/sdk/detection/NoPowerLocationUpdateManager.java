package com.gallevo.sdk.detection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util.SdkUtils;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.location.LocationRequest;
import app.detection.GooglePlayHelper;
import app.detection.LocationClient;
import com.gallevo.sdk.receiver.NoPowerLocationUpdateReceiver;

import java.util.concurrent.TimeUnit;

/**
 * Requests no-power location updates that are delivered to a broadcast receiver through a PendingIntent.
 */
public class NoPowerLocationUpdateManager extends LocationClient {

  public static final long UPDATE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);

  public PendingIntent pendingIntent;

  public NoPowerLocationUpdateManager(Context context) {
    super(context);
  }

  /**
   * Removes the location updates and clears the pending intent.
   */
  @Override
  public void removeLocationUpdates() {
    // If the field was cleared, getOrCreatePendingIntent rebuilds a broadcast PendingIntent with
    // the same Intent and request code. That matches the registered one, so removal still targets
    // the earlier request.
    GooglePlayHelper.reportFailure(LocationServices.FusedLocationApi.removeLocationUpdates(client, getOrCreatePendingIntent()), "NoPowerLocationUpdateManager:removeLocationUpdates");
    pendingIntent = null;
    SdkUtils.logMessage("NoPowerLocationUpdateManager", "handleStop", Log.DEBUG, "Stopped noPowerLocation updates", new Object[0]);
  }

  /**
   * Returns the pending intent, creating it on first use.
   */
  public final PendingIntent getOrCreatePendingIntent() {
    // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is returned
    // and its extras are updated.
    if (pendingIntent == null) {
      pendingIntent = PendingIntent.getBroadcast(context, 0,
          new Intent(context, NoPowerLocationUpdateReceiver.class),
          PendingIntent.FLAG_UPDATE_CURRENT);
    }
    return pendingIntent;
  }

 /**
  * Once the connection is ready, associate a pending intent with location request.
  */
  @Override
  public void onUpdatesStarted() {
    SdkUtils.logMessage("NoPowerLocationUpdateManager", "handleStart", Log.DEBUG,
            "%s : connected for noPowerLocation updates", new Object[]{NoPowerLocationUpdateManager.class.getName()});
    LocationRequest request = new LocationRequest();
    // Updates arrive every UPDATE_INTERVAL_MS, one second, at NoPowerLocationUpdateReceiver rather
    // than at a callback.
    request.setPriority(105);
    request.setInterval(UPDATE_INTERVAL_MS);
    GooglePlayHelper.reportFailure(LocationServices.FusedLocationApi.requestLocationUpdates(client, request, getOrCreatePendingIntent()), "NoPowerLocationUpdateManager.requestActivityUpdates");
  }
}
