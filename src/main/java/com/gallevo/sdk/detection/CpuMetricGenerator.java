/*
 * Keeps running CPU wake-lock totals and persists them as JSON in the SDK directory so they
 * survive restarts. The constructor moves the file into that directory and loads the three
 * counters. Each wake_lock_event intent updates the counters and rewrites the file. createStore
 * returns the file's last contents and zeroes the counters, and onTearDown deletes the file.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.common.ui.messages.ErrorDialogs;
import app.detection.IntentHandler;
import app.util.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuMetricGenerator extends IntentHandler {
  public int     numAcquisitions;
  public long    totalDuration;
  public long    averageDuration;
  public Context context;

  public static final List<String> triggerEvents = Collections.singletonList("wake_lock_event");

  public CpuMetricGenerator(Context appContext) {
    context = appContext;

    // The file is moved before the read so the read looks in the SDK directory; if it is absent or
    // unreadable, metricJson is null and all three counters keep their default of 0.
    SdkUtils.moveFileToSdkDir(context, "gallevo_cpu_metrics");

    // load metrics from file
    JSONObject metricJson = SdkUtils.readJsonFile(context, "gallevo_cpu_metrics");
    if (metricJson != null) {
      try {
        // A missing key throws part way through, so fields read before it keep their file values
        // and the rest stay 0.
        numAcquisitions = metricJson.getInt("numAcquisitions");
        averageDuration = metricJson.getLong("averageDuration");
        totalDuration = metricJson.getLong("totalDuration");
      } catch (JSONException e) {
        SdkUtils.logMessage("CPUMetricGenerator", "loadGeneratorFields",
                Log.DEBUG, ErrorDialogs.appendError(e, new StringBuilder("Couldn't retrieve CPU metrics from file ")));
      }
    }
  }

  @Override
  public MetricType getStatus() {
    return MetricType.CPU;
  }

  @Override
  public void onTearDown() {
    File dir = SdkUtils.getSdkDirectory(context);
    File metricFile = new File(dir, "gallevo_cpu_metrics");
    if (!metricFile.delete()) {
      SdkUtils.logMessage("CPUMetricGenerator", "deleteMetricFile", Log.WARN,
              "Unable to delete file: " + metricFile.getName());
    }
  }

  public final void writeToFile() {
    JSONObject metricMsg = new JSONObject();
    try {
      metricMsg.put("numAcquisitions", numAcquisitions);
      metricMsg.put("averageDuration", averageDuration);
      metricMsg.put("totalDuration", totalDuration);
    } catch (JSONException e) {
      SdkUtils.logMessage("CPUMetricGenerator", "writeToFile",
              Log.DEBUG, ErrorDialogs.appendError(e, new StringBuilder("Unable to add CPU metric fields to file: ")));
      return;
    }
    try {
      SdkUtils.writeFileToSdkDir(context, "gallevo_cpu_metrics", metricMsg.toString().getBytes());
    } catch (IOException e) {
      SdkUtils.logMessage("CPUMetricGenerator", "writeToFile",
              Log.DEBUG, "Unable to write cpu metric to file: " + e.getMessage());
    }
  }

  @Override
  public void handleIntent(Intent msg) {
    if (msg.getAction().equals("wake_lock_event")) {
      // A missing extra counts as a 0 ms acquisition, which still raises the count and lowers the
      // average.
      long duration = msg.getLongExtra("wake_lock_duration", 0);
      numAcquisitions++;
      totalDuration += duration;
      // numAcquisitions was just incremented, so the divisor is at least 1; integer division
      // truncates, e.g. a totalDuration of 301 over 4 acquisitions gives 75.
      averageDuration = totalDuration / numAcquisitions;
      writeToFile();
    }
  }

  @Override
  public JSONObject createStore() {
    // Read before the reset so the returned JSON holds the period's totals; writeToFile then
    // overwrites the file with zeros.
    JSONObject finalData = SdkUtils.readJsonFile(context, "gallevo_cpu_metrics");

    // Reset metrics
    numAcquisitions = 0;
    averageDuration = totalDuration = 0;
    writeToFile();
    return finalData;
  }

  @Override
  public List<String> getPermissions() {
    return CpuMetricGenerator.triggerEvents;
  }
}
