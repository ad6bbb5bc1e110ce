/*
 * The start method hands the work to collect, either inside a job launched on the scheduler or
 * directly on the calling thread. Collect runs a fixed series of device checks, and each check
 * that fails adds an IssueReport to the error list or the warning list. The Google Play location
 * settings check comes last and runs only when location permission is granted. The error and
 * warning flags kept in prefs are shared between runs, and they decide whether the settings
 * broadcast goes out before the listener gets the report.
 */
package com.gallevo.sdk.detection;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import app.detection.AndroidApiHelper;
import app.detection.CoroutineRunner;
import app.detection.InternalDataReporter;
import app.detection.SdkPreferences;
import app.detection.ThrowingConsumer;
import app.trip.IssueReport;
import app.trip.IssueType;
import app.trip.TripReport;
import app.trip.TripReportListener;
import app.util.SdkUtils;

import com.gallevo.sdk.GooglePlaySettingsError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Job;

/**
 * Collects the device settings that keep drive detection from working into a TripReport: errors
 * in events, warnings in issues. The app's receiver is told through the settings broadcast only
 * when the presence of errors or warnings changed since the last collection.
 */
public class DataCollector {

  /**
   * The collection launched last on the scheduler; teardown cancels it.
   */
  public static class PendingJob {
    public Job job;
  }

  public final SdkPreferences prefs;
  public final InternalDataReporter reporter;
  public final CoroutineRunner scheduler;
  /**
   * Replaced by each scheduled start, so only the latest launch is reachable here. It stays null
   * when there is no scheduler.
   */
  public PendingJob pendingJob;

  public DataCollector(SdkPreferences prefs, InternalDataReporter reporter,
                       CoroutineRunner scheduler) {
    this.prefs = prefs;
    this.reporter = reporter;
    this.scheduler = scheduler;
  }

  /**
   * Runs the collection on the scheduler, or on the calling thread when there is none. The
   * listener, if any, gets the report.
   */
  public void start(final Context context, final TripReportListener listener) {
    // The application context is captured because the block may run later, and it does not keep
    // the caller's own context alive.
    final Context appContext = context.getApplicationContext();
    // Without a scheduler, collect runs synchronously, and checkLocationSettings can block the
    // caller for two 10 s waits.
    if (scheduler == null) {
      collect(appContext, listener);
      return;
    }
    final PendingJob pending = new PendingJob();
    pendingJob = pending;
    // pending.job is assigned only after launchBlock returns, so the block may already be running
    // before the job is recorded.
    pending.job = scheduler.launchBlock(new ThrowingConsumer<Job>() {
      @Override
      public void accept(Job job) {
        collect(appContext, listener);
      }
    });
  }

  public final void collect(Context context, TripReportListener listener) {
    List<IssueReport> errors = new ArrayList<>();
    List<IssueReport> warnings = new ArrayList<>();

    // The result is kept so that it can gate the Play settings check further down.
    boolean permissionGranted = AndroidApiHelper.hasLocationPermission(context);
    if (!permissionGranted) {
      errors.add(new IssueReport(IssueType.LOCATION_PERMISSION_DENIED));
    }
    if (!SdkUtils.isLocationEnabled(context)) {
      errors.add(new IssueReport(IssueType.LOCATION_SETTINGS_ERROR));
    }
    // isBackgroundRestricted exists only from API 28, so older devices never report this error.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      ActivityManager activityManager =
          (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (activityManager != null && activityManager.isBackgroundRestricted()) {
        errors.add(new IssueReport(IssueType.BACKGROUND_RESTRICTION_ENABLED));
      }
    }
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (powerManager != null && powerManager.isPowerSaveMode()) {
      // Power saver stops background location unless the app is exempt from battery
      // optimizations; with the exemption it is only a warning.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
          && powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
        warnings.add(new IssueReport(IssueType.POWER_SAVER_MODE_ENABLED));
      } else {
        errors.add(new IssueReport(IssueType.POWER_SAVER_MODE_ENABLED));
      }
    }
    WifiManager wifiManager =
        (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // This is an error only when Wi-Fi is off and always-available scanning is also off. Either
    // one being on is enough.
    if (wifiManager != null && !wifiManager.isWifiEnabled() && !wifiManager.isScanAlwaysAvailable()) {
      errors.add(new IssueReport(IssueType.WIFI_SCANNING_DISABLED));
    }
    if (permissionGranted) {
      LocationSettingsResult settingsResult = checkLocationSettings(context);
      if (settingsResult != null && settingsResult.getStatus().getStatusCode()
          == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
        // GooglePlaySettingsError is stored as an IssueReport that carries the settings result.
        errors.add(new GooglePlaySettingsError(settingsResult));
      }
    }

    boolean errorsFound = !errors.isEmpty();
    boolean warningsFound = !warnings.isEmpty();
    SdkUtils.logMessage("DataCollector", "collect", Log.DEBUG,
        "Settings collected: %d errors, %d warnings", errors.size(), warnings.size());
    // Only presence is compared, not counts. Suppose the stored flags are errors=true,
    // warnings=false, and this run finds no errors and one warning. Both flags differ, so prefs
    // are updated and the broadcast is sent. A second identical run then sends nothing.
    if (errorsFound != prefs.isSettingsErrors() || warningsFound != prefs.isSettingsWarnings()) {
      prefs.setSettingsErrors(errorsFound);
      prefs.setSettingsWarnings(warningsFound);
      ((CallbackBroadcaster) SdkUtils.getSdkService())
          .broadcastSettings(context, errorsFound, warningsFound);
    }
    // The listener gets the report even when no broadcast was sent.
    if (listener != null) {
      listener.onComplete(new TripReport(errors, warnings));
    }
  }

  /**
   * Asks Google Play whether high-accuracy location can be used. Null when Play services are
   * missing or do not answer within 10 s.
   */
  public static LocationSettingsResult checkLocationSettings(Context context) {
    // Returns before building a client, so no connection is attempted without Play services.
    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        != ConnectionResult.SUCCESS) {
      return null;
    }
    GoogleApiClient client = new GoogleApiClient.Builder(context)
        .addApi(LocationServices.API)
        .build();
    try {
      // blockingConnect holds this thread for up to 10 s. A failed connection still reaches the
      // disconnect in finally.
      if (!client.blockingConnect(10, TimeUnit.SECONDS).isSuccess()) {
        return null;
      }
      LocationSettingsRequest request = new LocationSettingsRequest.Builder()
          .addLocationRequest(LocationRequest.create()
              .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
          .build();
      return LocationServices.SettingsApi.checkLocationSettings(client, request)
          .await(10, TimeUnit.SECONDS);
    } finally {
      // Runs on every path out of the try, including the early null return and any exception.
      client.disconnect();
    }
  }
}
