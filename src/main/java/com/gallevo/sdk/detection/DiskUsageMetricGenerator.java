/*
 * Reports the storage the SDK uses on the device: the size of the driver's database and of the log
 * directory for every LogLevel. It handles no intents and keeps no state, so each createStore call
 * measures afresh. It returns the total, the database size and the per-level log sizes.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.common.ui.messages.ErrorDialogs;
import app.detection.CentralDataStore;
import app.detection.IntentHandler;
import app.detection.LogFileStore;
import app.detection.LogLevel;
import app.detection.SdkPreferences;
import app.util.SdkUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiskUsageMetricGenerator extends IntentHandler {
  public Context context;

  public DiskUsageMetricGenerator(Context appContext) {
    context = appContext;
  }

  @Override
  public MetricType getStatus() {
    return MetricType.StorageUsage;
  }

  @Override
  public void handleIntent(Intent intent) {
    // This component does not write to a file, so handle intent is not necessary
  }

  @Override
  public List<String> getPermissions() {
    return Collections.emptyList();
  }

  @Override
  public void onTearDown() {

  }

  @Override
  public JSONObject createStore() {
    // Getting database storage space
    Context context = this.context;
    String driverId = SdkPreferences.getInstance(context).getDriverId();
    File dbFile = context.getDatabasePath(CentralDataStore.getDatabaseName(driverId));
    long dbSizeBytes = 0;
    try {
      // A path that getDirectorySize rejects with IllegalArgumentException counts as 0 bytes
      // rather than failing the whole metric.
      dbSizeBytes = SdkUtils.getDirectorySize(dbFile);
    } catch (IllegalArgumentException e) {
      // size stays 0
    }

    // Getting log file storage space, per log level
    JSONObject logSizes = new JSONObject();
    long logSizeBytes = 0;
    for (LogLevel level : LogLevel.values()) {
      File logDir = LogFileStore.getLogDir(context, driverId, level);
      long size = 0;
      try {
        size = SdkUtils.getDirectorySize(logDir);
      } catch (IllegalArgumentException e) {
        // size stays 0
      }

      try {
        // Even if this put fails, size is still added to the sum below, so totalSizeBytes can
        // include levels that are missing from logSizes.
        logSizes.put(level.name(), size);
      } catch (JSONException e) {
        SdkUtils.logMessage("DiskUsageMetricGenerator", "finalizeMetric",
                Log.DEBUG, ErrorDialogs.appendError(e, new StringBuilder("JsonException: ")));
      }

      logSizeBytes += size;
    }

    try {
      JSONObject metricMsg = new JSONObject();
      // For example, 2048 bytes of logs plus 8192 bytes of database gives a totalSizeBytes of
      // 10240; the logSizeBytes key holds the per-level object, not this summed number.
      long totalSizeBytes = logSizeBytes + dbSizeBytes;
      metricMsg.put("totalSizeBytes", totalSizeBytes);
      metricMsg.put("dbSizeBytes", dbSizeBytes);
      metricMsg.put("logSizeBytes", logSizes);
      return metricMsg;
    } catch (JSONException e) {
      SdkUtils.logMessage("DiskUsageMetricGenerator", "finalizeMetric",
              Log.DEBUG, "Error occurred while obtaining the size of the DB on Phone: %s",
              e.getMessage());
    }
    return null;
  }
}
