/*
 * Aggregates GPS usage events into a two-level map, from event type name to reason to counters,
 * plus a grand total of durations, and persists it as JSON in the SDK directory. Each type also
 * carries a "total" reason entry that receives every sample of that type. The constructor moves
 * and loads the file, or writes an empty one. handleIntent updates the counters and rewrites the
 * file, createStore returns the stored JSON and clears state, and onTearDown deletes the file.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.common.ui.messages.ErrorDialogs;
import app.detection.GpsUsageEvent;
import app.detection.IntentHandler;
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

public class GpsUsageMetricGenerator extends IntentHandler {
  public Context context;

  // gpsUsage field
  public Map<String, Map<String, GpsUsageMetrics>> metricsByKey;
  /**
   * The sum of durationMillis over all events since the last reset, across every type.
   */
  public long totalDuration = 0;

  private static class GpsUsageMetrics {
    public int  count;              // record cumulative count + averages
    public long averageDuration;
    public int  averageNumPoints;

    public GpsUsageMetrics() {
      count            = 0;
      averageDuration  = 0;
      averageNumPoints = 0;
    }

    /**
     * Fields are read in order, so a missing one leaves that field and any later ones at 0.
     */
    public GpsUsageMetrics(JSONObject jsonObj) {
      try {
        count            = jsonObj.getInt("count");
        averageDuration  = jsonObj.getLong("averageDuration");
        averageNumPoints = jsonObj.getInt("averageNumPoints");
      } catch (JSONException e) {
        SdkUtils.logMessage("GpsUsageMetrics", "<init>", Log.DEBUG, ErrorDialogs.appendError(e,
                new StringBuilder("Couldn't extract field from JSON object when creating metric: ")));
      }
    }

    /**
     * Running integer means in which each new sample is weighted 1/count. For example, an
     * averageDuration of 100 after 1 sample and a 151 ms event give count 2 and (100*1+151)/2 =
     * 125, with any fraction dropped.
     */
    public void addSample(GpsUsageEvent event) {
      count++;
      averageDuration = (averageDuration * (count - 1) + event.durationMillis) / count;
      averageNumPoints = (averageNumPoints * (count - 1) + event.pointCount) / count;
    }

    public JSONObject toJson() {
      JSONObject metricsMsg = new JSONObject();
      try {
        metricsMsg.put("count", count);
        metricsMsg.put("averageDuration", averageDuration);
        metricsMsg.put("averageNumPoints", averageNumPoints);
      } catch (JSONException e) {
        SdkUtils.logMessage("GpsUsageMetrics", "toJson", Log.DEBUG,
                ErrorDialogs.appendError(e,
                        new StringBuilder("Exception occurred when trying to convert gpsUsage metrics to JSON: ")));
        return null;
      }
      return metricsMsg;
    }
  }

  public static final List<String> triggerEvents = Collections.singletonList("gps_usage_event");

  public GpsUsageMetricGenerator(Context appContext) {
    context = appContext;

    SdkUtils.moveFileToSdkDir(context, "gallevo_gpsUsageMetricFile");

    // load metrics from file
    metricsByKey = new HashMap<String, Map<String, GpsUsageMetrics>>();
    File dir = SdkUtils.getSdkDirectory(context);
    final File metricFile = new File(dir, "gallevo_gpsUsageMetricFile");

    if (!metricFile.exists()) {  // if file doesn't exist, reset all metric values to 0
      resetMetrics();
    } else {
      final JSONObject metricJson = readMetrics();
      if (metricJson != null) {
        try {
          final Iterator<String> keys = metricJson.keys();
          while (keys.hasNext()) {
            final String key = keys.next();
            // totalDuration shares the top level with the type names, so it must be picked out
            // here; every other key is expected to hold a nested object of reasons.
            if (key.equals("totalDuration")) {
              // Get totalDuration attribute
              totalDuration = metricJson.getLong("totalDuration");
              continue;
            }
            Map<String, GpsUsageMetrics> subMetricsByKey = new HashMap<String, GpsUsageMetrics>();
            // A JSONException from any entry aborts the whole load loop, leaving the types already
            // read in the map and the later ones absent.
            JSONObject metricsMsg = metricJson.getJSONObject(key);
            Iterator<String> subKeys = metricsMsg.keys();
            while (subKeys.hasNext()) {
              String subKey = subKeys.next();
              subMetricsByKey.put(subKey, new GpsUsageMetrics(metricsMsg.getJSONObject(subKey)));
            }
            metricsByKey.put(key, subMetricsByKey);
          }
        } catch (JSONException e) {
          SdkUtils.logMessage("GpsUsageMetricGenerator", "loadGeneratorFields", Log.DEBUG,
                  ErrorDialogs.appendError(e,
                          new StringBuilder("Error occurred extracting gps usage metric field from JSON: ")));
        }
      }
    }
  }

  @Override
  public MetricType getStatus() {
    return MetricType.GpsUsage;
  }

  @Override
  public void onTearDown() {
    File dir = SdkUtils.getSdkDirectory(context);
    File metricFile = new File(dir, "gallevo_gpsUsageMetricFile");
    if (!metricFile.delete()) {
      SdkUtils.logMessage("GpsUsageMetricGenerator", "deleteMetricFile", Log.WARN,
              "Unable to delete file: " + metricFile.getName());
    }
  }

  /**
   * Rebuilds the full file from memory: the types, their reason entries, then totalDuration. A
   * null from any toJson ends the method before writing, so the file keeps its previous contents.
   */
  public final void writeToFile() {
    JSONObject finalMsg = new JSONObject();
    for (String key : metricsByKey.keySet()) {
      Map<String, GpsUsageMetrics> mp2mMetricsByType = metricsByKey.get(key);
      JSONObject metricMsg = new JSONObject();
      for (String mp2mTypeKey : mp2mMetricsByType.keySet()) {
        JSONObject metricsMsg = mp2mMetricsByType.get(mp2mTypeKey).toJson();
        if (metricsMsg == null) {
          return; // error already logged in GpsUsageMetrics.toJson()
        }

        try {
          metricMsg.put(mp2mTypeKey, metricsMsg);
        } catch (JSONException e) {
          SdkUtils.logMessage("GpsUsageMetricGenerator", "writeToFile", Log.DEBUG,
                  ErrorDialogs.appendError(e, new StringBuilder("Couldn't store metrics for: " + mp2mTypeKey + ": ")));
        }
      }
      try {
        finalMsg.put(key, metricMsg);
      } catch (JSONException e) {
        SdkUtils.logMessage("GpsUsageMetricGenerator", "writeToFile", Log.DEBUG,
                ErrorDialogs.appendError(e, new StringBuilder("Couldn't store metrics for: " + key + ": ")));
      }
    }
    try {
      // Added last, after the type loop, so it sits at the same level as the type names the
      // constructor iterates over.
      finalMsg.put("totalDuration", totalDuration);
      SdkUtils.writeFileToSdkDir(context, "gallevo_gpsUsageMetricFile", finalMsg.toString().getBytes());
    } catch (FileNotFoundException e) {
      SdkUtils.logMessage("GpsUsageMetricGenerator", "writeToFile", Log.DEBUG,
              "Error opening gps usage metric file: " + e.getMessage());
    } catch (IOException e) {
      SdkUtils.logMessage("GpsUsageMetricGenerator", "writeToFile", Log.DEBUG,
              "Unable to close gps usage metric output stream: " + e.getMessage());
    } catch (JSONException e) {
      SdkUtils.logMessage("GpsUsageMetricGenerator", "writeToFile", Log.DEBUG, ErrorDialogs.appendError(e,
              new StringBuilder("Couldn't store metrics for: totalDuration: ")));
    }
  }

  public final JSONObject readMetrics() {
    return SdkUtils.readJsonFile(context, "gallevo_gpsUsageMetricFile");
  }

  public final void resetMetrics() {
    metricsByKey = new HashMap<String, Map<String, GpsUsageMetrics>>();
    totalDuration = 0;
    writeToFile();
  }

  @Override
  public void handleIntent(Intent msg) {
    if (msg.getAction().equals("gps_usage_event")) {
      final GpsUsageEvent event = msg.getParcelableExtra("gps_usage_event");
      // A new type gets both its reason entry and the "total" entry; an existing type only gets a
      // missing reason entry.
      if (!metricsByKey.containsKey(event.getTypeName())) {
        Map<String, GpsUsageMetrics> mp2mTypeMetrics = new HashMap<String, GpsUsageMetrics>();
        mp2mTypeMetrics.put(event.reason, new GpsUsageMetrics());
        mp2mTypeMetrics.put("total", new GpsUsageMetrics());
        metricsByKey.put(event.getTypeName(), mp2mTypeMetrics);
      } else if (!metricsByKey.get(event.getTypeName()).containsKey(event.reason)) {
        final Map<String, GpsUsageMetrics> mp2mTypeMetrics = metricsByKey.get(event.getTypeName());
        mp2mTypeMetrics.put(event.reason, new GpsUsageMetrics());
      }
      final Map<String, GpsUsageMetrics> mp2mTypeMetrics = metricsByKey.get(event.getTypeName());
      // Each sample lands twice, once in its reason entry and once in the type's "total"; if the
      // reason itself is "total", both calls update the same entry.
      mp2mTypeMetrics.get(event.reason).addSample(event);
      mp2mTypeMetrics.get("total").addSample(event);
      // For example, events of 500 ms and 700 ms, even of different types, leave totalDuration at
      // 1200.
      totalDuration += event.durationMillis;
      writeToFile();
    }
  }

  @Override
  public JSONObject createStore() {
    // Read before clearing so the caller receives the accumulated data; the file is then rewritten
    // with no types and a totalDuration of 0.
    JSONObject finalData = readMetrics();

    // Reset metrics
    metricsByKey = new HashMap<String, Map<String, GpsUsageMetrics>>();
    totalDuration = 0;
    writeToFile();
    return finalData;
  }

  @Override
  public List<String> getPermissions() {
    return GpsUsageMetricGenerator.triggerEvents;
  }
}
