/*
 * Tracks, for each named drive-resume event, how many resumes occurred and a running average of a
 * value carried by the event, and persists the map as JSON in the SDK directory. The constructor
 * moves the file into place and then either writes an empty file or rebuilds the map from it.
 * handleIntent updates one entry and rewrites the whole file. createStore returns what was on disk
 * and starts a fresh empty map, and onTearDown deletes the file. Every change goes through
 * writeToFile, so the file mirrors metricsByKey after each event.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.common.ui.messages.ErrorDialogs;
import app.detection.IntentHandler;
import app.detection.TimedLabel;
import app.util.SdkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveResumeMetricGenerator extends IntentHandler {
  public Context context;

  // resume metrics keyed by event name
  public Map<String, DriveResumeMetrics> metricsByKey;

  /**
   * Per-key counters, stored in the file as an object with numResumes and averageMissedDuration.
   */
  private static class DriveResumeMetrics {
    public int  numResumes;
    public long averageMissedDuration;

    public DriveResumeMetrics() {
      numResumes = 0;
      averageMissedDuration = 0;
    }

    /**
     * numResumes is read first; if a read fails, that field and any after it stay 0, so a damaged
     * entry loads as a partial record instead of aborting.
     */
    public DriveResumeMetrics(JSONObject jsonObj) {
      try {
        numResumes            = jsonObj.getInt("numResumes");
        averageMissedDuration = jsonObj.getLong("averageMissedDuration");
      } catch (JSONException e) {
        SdkUtils.logMessage("DriveResumesMetrics", "<init>", Log.DEBUG,
                ErrorDialogs.appendError(e,
                        new StringBuilder("Couldn't extract field from JSON object when creating metric: ")));
      }
    }

    public JSONObject toJson() {
      JSONObject metricsMsg = new JSONObject();
      try {
        metricsMsg.put("numResumes", numResumes);
        metricsMsg.put("averageMissedDuration", averageMissedDuration);
      } catch (JSONException e) {
        SdkUtils.logMessage("DriveResumesMetrics", "toJson", Log.DEBUG,
                ErrorDialogs.appendError(e,
                        new StringBuilder("Exception occurred when trying to convert DriveResumes metrics to JSON: ")));
        // Returning null tells writeToFile to abandon the whole write.
        return null;
      }
      return metricsMsg;
    }
  }

  public static final List<String> triggerEvents = Collections.singletonList("drive_resumes_event");

  public DriveResumeMetricGenerator(Context appContext) {
    context = appContext;

    SdkUtils.moveFileToSdkDir(context, "gallevo_DriveResumesMetricFile");

    // load metrics from file
    metricsByKey = new HashMap<String, DriveResumeMetrics>();
    File dir = SdkUtils.getSdkDirectory(context);
    File metricFile = new File(dir, "gallevo_DriveResumesMetricFile");
    // A missing file is created empty through resetMetrics, so later reads find valid JSON.
    if (!metricFile.exists()) {  // if file doesn't exist, reset all metric values to 0
      resetMetrics();
    } else {
      JSONObject metricJson = readMetrics();
      if (metricJson != null) {
        try {
          // A JSONException on any key stops the loop, so entries after it are not loaded while
          // earlier ones stay in the map.
          Iterator<String> keys = metricJson.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            JSONObject metricsMsg = metricJson.getJSONObject(key);
            metricsByKey.put(key, new DriveResumeMetrics(metricsMsg));
          }
        } catch (JSONException e) {
          SdkUtils.logMessage("DriveResumeMetricGenerator", "loadGeneratorFields",
                  Log.DEBUG, ErrorDialogs.appendError(e,
                          new StringBuilder("Error occurred extracting driver resumes metric field from JSON: ")));
        }
      }
    }
  }

  @Override
  public MetricType getStatus() {
    return MetricType.DriveResume;
  }


  @Override
  public void onTearDown() {
    File dir = SdkUtils.getSdkDirectory(context);
    File metricFile = new File(dir, "gallevo_DriveResumesMetricFile");
    if (!metricFile.delete()) {
      SdkUtils.logMessage("DriveResumeMetricGenerator", "deleteMetricFile", Log.WARN,
              "Unable to delete file: " + metricFile.getName());
    }
  }

  public final void writeToFile() {
    JSONObject metricMsg = new JSONObject();
    // The output is a JSON object keyed by event name, each value holding that key's two counters,
    // and every entry is rewritten on each call.
    for (String key : metricsByKey.keySet()) {
      JSONObject metricsMsg = metricsByKey.get(key).toJson();
      // A null here ends the method before the file is written, so the file keeps its previous
      // contents.
      if (metricsMsg == null) {
        return; // error already logged in DriveResumesMetrics.toJson()
      }

      try {
        metricMsg.put(key, metricsMsg);
      } catch (JSONException e) {
        SdkUtils.logMessage("DriveResumeMetricGenerator", "writeToFile",
                Log.DEBUG, ErrorDialogs.appendError(e, new StringBuilder("Couldn't store metrics for: " + key + ": ")));
      }
    }
    try {
      SdkUtils.writeFileToSdkDir(context, "gallevo_DriveResumesMetricFile", metricMsg.toString().getBytes());
    } catch (FileNotFoundException e) {
      SdkUtils.logMessage("DriveResumeMetricGenerator", "writeToFile",
              Log.DEBUG, "Error opening driver resumes metric file: " + e.getMessage());
    } catch (IOException e) {
      SdkUtils.logMessage("DriveResumeMetricGenerator", "writeToFile",
              Log.DEBUG, "Unable to close driver resumes metric output stream: " + e.getMessage());
    }
  }

  public final JSONObject readMetrics() {
    return SdkUtils.readJsonFile(context, "gallevo_DriveResumesMetricFile");
  }

  public final void resetMetrics() {
    metricsByKey = new HashMap<String, DriveResumeMetrics>();
    writeToFile();
  }

  @Override
  public void handleIntent(Intent msg) {
    if (msg.getAction().equals("drive_resumes_event")) {
      TimedLabel event = msg.getParcelableExtra("drive_resumes_event");
      // The first event of a name starts a zeroed entry, so the average update below begins from
      // an empty history.
      if (!metricsByKey.containsKey(event.name)) {
        metricsByKey.put(event.name, new DriveResumeMetrics());
      }
      DriveResumeMetrics metrics = metricsByKey.get(event.name);
      metrics.numResumes++;
      // Incremental mean with truncation: the old average times the previous count, plus the new
      // value, over the new count. For example, an average of 10 over 2 resumes and a timestamp of
      // 40 give (10*2+40)/3 = 20.
      metrics.averageMissedDuration = (long)((metrics.averageMissedDuration * (metrics.numResumes - 1)
              + event.timestamp) / metrics.numResumes);
      writeToFile();
    }
  }

  @Override
  public JSONObject createStore() {
    // Read before the reset so the returned object holds the accumulated counters; the file is
    // then overwritten with an empty object.
    JSONObject finalData = readMetrics();

    // Reset metrics
    metricsByKey = new HashMap<String,DriveResumeMetrics>();
    writeToFile();
    return finalData;
  }

  @Override
  public List<String> getPermissions() {
    return DriveResumeMetricGenerator.triggerEvents;
  }
}
