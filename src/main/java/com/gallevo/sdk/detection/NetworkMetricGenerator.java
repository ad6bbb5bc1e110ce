/*
 * Keeps running network-call statistics in a JSON tree held both in memory and in a file in the
 * SDK directory. handleIntent takes each network event and, through updateMetricsFor, folds it
 * into the branch for its request type and into a top-level "total" branch. Inside each branch it
 * lands under "wifi" or "data" and under the branch's "total", each split into success, failure
 * and total records. NetworkMetricsRecord reads one record, accumulate adds the event, and toJson
 * writes it back. Every handled event rewrites the whole file, and createStore hands out the
 * stored tree and starts over empty.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.detection.IntentHandler;
import app.detection.ParcelableItem;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.ui.messages.ErrorDialogs;
import app.util.SdkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class NetworkMetricGenerator extends IntentHandler {
  public static final List<String> actionFilter = Collections.singletonList("network_event");

  public Context context;
  /**
   * Layout: request type or "total", then "wifi", "data" or "total", then "success", "failure" or
   * "total", then a record of numCalls, averageLatency and numBytes. handleIntent replaces a null
   * tree with an empty one.
   */
  public JSONObject metricsJson;

  public NetworkMetricGenerator(Context context) {
    this.context = context;
    // The move runs before the existence check, which looks only in the SDK directory. With no
    // file there, an empty tree is written; otherwise the file's contents are loaded.
    SdkUtils.moveFileToSdkDir(context, "gallevo_network_metric_file");
    File pendingMetricsFile = new File(SdkUtils.getSdkDirectory(this.context), "gallevo_network_metric_file");
    if (!pendingMetricsFile.exists()) {
      resetMetrics();
    } else {
      metricsJson = SdkUtils.readJsonFile(this.context, "gallevo_network_metric_file");
    }
  }

  /**
   * Adds zeroed success, failure and total records to one node but leaves any record already
   * present untouched, so it is safe to call on every event. A failure while building a zero
   * record is logged.
   */
  public final void initializeMetricEntries(JSONObject metricForInterface) throws JSONException {
    if (!metricForInterface.has("success")) {
      JSONObject metric = new JSONObject();
      try {
        metric.put("numCalls", 0);
        metric.put("averageLatency", 0L);
        metric.put("numBytes", 0);
      } catch (JSONException exception) {
        SdkUtils.logMessage("NetworkMetrics", "toJson", Log.DEBUG,
            ErrorDialogs.withMessage(exception,
                SdkUtils.newBuilder("Error occurred when creating network metric JSON: ")),
            new Object[0]);
        metric = null;
      }
      metricForInterface.put("success", metric);
    }
    if (!metricForInterface.has("failure")) {
      JSONObject metric = new JSONObject();
      try {
        metric.put("numCalls", 0);
        metric.put("averageLatency", 0L);
        metric.put("numBytes", 0);
      } catch (JSONException exception) {
        SdkUtils.logMessage("NetworkMetrics", "toJson", Log.DEBUG,
            ErrorDialogs.withMessage(exception,
                SdkUtils.newBuilder("Error occurred when creating network metric JSON: ")),
            new Object[0]);
        metric = null;
      }
      metricForInterface.put("failure", metric);
    }
    if (!metricForInterface.has("total")) {
      JSONObject metric = new JSONObject();
      try {
        metric.put("numCalls", 0);
        metric.put("averageLatency", 0L);
        metric.put("numBytes", 0);
      } catch (JSONException exception) {
        SdkUtils.logMessage("NetworkMetrics", "toJson", Log.DEBUG,
            ErrorDialogs.withMessage(exception,
                SdkUtils.newBuilder("Error occurred when creating network metric JSON: ")),
            new Object[0]);
        metric = null;
      }
      metricForInterface.put("total", metric);
    }
  }

  /**
   * Adds one event to metricsJson[interfaceType], which must already exist; handleIntent creates
   * it. Four records change: the wifi-or-data record for the event's outcome and that node's
   * total, then the branch total's record for the outcome and its total. Example: a successful
   * wifi call adds one call to wifi.success, wifi.total, total.success and total.total.
   */
  public final void updateMetricsFor(ParcelableItem networkEvent, String interfaceType) throws JSONException {
    JSONObject allMetrics = metricsJson.getJSONObject(interfaceType);

    // All three medium nodes are created on first use, but only the medium the event used and
    // "total" get records filled in below.
    if (!allMetrics.has("wifi")) {
      allMetrics.put("wifi", new JSONObject());
    }
    if (!allMetrics.has("data")) {
      allMetrics.put("data", new JSONObject());
    }
    if (!allMetrics.has("total")) {
      allMetrics.put("total", new JSONObject());
    }

    boolean overWifi = networkEvent.onWifi;
    boolean success = networkEvent.succeeded;
    JSONObject wifiOrData = allMetrics.getJSONObject(overWifi ? "wifi" : "data");
    initializeMetricEntries(wifiOrData);

    String totalNumCallsField = success ? "success" : "failure";
    NetworkMetricsRecord deserialize =
        new NetworkMetricsRecord(wifiOrData.getJSONObject(totalNumCallsField));
    accumulate(networkEvent, deserialize);
    wifiOrData.put(totalNumCallsField, deserialize.toJson());

    // The node's own total counts every call whatever the outcome, so its average latency spans
    // successes and failures together.
    NetworkMetricsRecord totalRecord = new NetworkMetricsRecord(wifiOrData.getJSONObject("total"));
    accumulate(networkEvent, totalRecord);
    wifiOrData.put("total", totalRecord.toJson());

    JSONObject totalForInterface = allMetrics.getJSONObject("total");
    initializeMetricEntries(totalForInterface);
    final String success_or_failure = success ? "success" : "failure";
    NetworkMetricsRecord record = new NetworkMetricsRecord(totalForInterface.getJSONObject(success_or_failure));
    accumulate(networkEvent, record);
    totalForInterface.put(success_or_failure, record.toJson());

    NetworkMetricsRecord totalOverall = new NetworkMetricsRecord(totalForInterface.getJSONObject("total"));
    accumulate(networkEvent, totalOverall);
    totalForInterface.put("total", totalOverall.toJson());
  }

  /**
   * Other actions are ignored. The event is counted once under its request type and once under the
   * top-level total, and the file is written only after both updates. If a JSON step throws, the
   * error is logged and no write happens for this event, though changes made before the throw stay
   * in memory.
   */
  @Override public void handleIntent(Intent intent) {
    if (!intent.getAction().equals("network_event")) {
      return;
    }
    ParcelableItem networkEvent = (ParcelableItem) intent.getParcelableExtra("network_event");

    try {
      if (metricsJson == null) {
        SdkUtils.logMessage("NetworkMetricGenerator", "processIntent", Log.DEBUG,
            "Network metrics Json is NULL. Initializing.",
            new Object[0]);
        metricsJson = new JSONObject();
      }

      // A request type seen for the first time gets an empty branch, because updateMetricsFor
      // reads it with getJSONObject.
      if (!metricsJson.has(networkEvent.requestType)) {
        metricsJson.put(networkEvent.requestType, new JSONObject());
      }

      if (!metricsJson.has("total")) {
        metricsJson.put("total", new JSONObject());
      }

      updateMetricsFor(networkEvent, networkEvent.requestType);
      updateMetricsFor(networkEvent, "total");
      writeMetricsToFile();
    } catch (JSONException e) {
      SdkUtils.logMessage("NetworkMetricGenerator", "processIntent", Log.DEBUG,
          ErrorDialogs.withMessage(e, SdkUtils.newBuilder("Unable to update network metrics Json object: ")),
          new Object[0]);
    }
  }

  /**
   * Keeps a running mean: the old average times the previous count, plus the new latency, divided
   * by the new count, in integer arithmetic. Example: an average of 100 over 2 calls and a latency
   * of 131 give (200 + 131) / 3 = 110. Bytes are simply added.
   */
  public final void accumulate(ParcelableItem networkMetrics, NetworkMetricsRecord networkMetricsRecord) {
    networkMetricsRecord.numCalls++;
    networkMetricsRecord.averageLatency = (networkMetricsRecord.averageLatency *
        (networkMetricsRecord.numCalls - 1) +
        networkMetrics.latency) / networkMetricsRecord.numCalls;
    networkMetricsRecord.numBytes += networkMetrics.bytes;
  }

  /**
   * Empties the tree in memory and overwrites the file with "{}".
   */
  public final void resetMetrics() {
    metricsJson = new JSONObject();
    writeMetricsToFile();
  }

  /**
   * Writes the whole tree as bytes in the platform default charset. Errors are logged and not
   * rethrown, so memory and file can differ afterwards.
   */
  public final void writeMetricsToFile() {
    try {
      SdkUtils.writeFileToSdkDir(context, "gallevo_network_metric_file", metricsJson.toString().getBytes());
    } catch (FileNotFoundException e) {
      SdkUtils.logMessage("NetworkMetricGenerator", "writeToFile", Log.DEBUG,
          SdkUtils.newBuilder("Error opening network metric file: ").append(e.getMessage()).toString(),
          new Object[0]);
    } catch (IOException e) {
      SdkUtils.logMessage("NetworkMetricGenerator", "writeToFile", Log.DEBUG,
          SdkUtils.newBuilder("Unable to close network metric output stream: ").append(e.getMessage()).toString(),
          new Object[0]);
    }
  }

  /**
   * A failed delete, including when no file exists, is only logged. The in-memory tree is left as
   * it is.
   */
  @Override public void onTearDown() {
    File file = new File(SdkUtils.getSdkDirectory(context), "gallevo_network_metric_file");
    if (!file.delete()) {
      SdkUtils.logMessage("NetworkMetricGenerator", "deleteMetricFile", Log.WARN,
          SdkUtils.newBuilder("Unable to delete file: ").append(file.getName()).toString(),
          new Object[0]);
    }
  }

  @Override public MetricType getStatus() {
    return MetricType.NetworkUsage;
  }

  /**
   * Returns the tree as last written to the file, then clears both memory and file, so each call
   * yields only the events counted since the previous reset.
   */
  @Override public JSONObject createStore() {
    JSONObject currentMetrics = SdkUtils.readJsonFile(context, "gallevo_network_metric_file");
    metricsJson = new JSONObject();
    writeMetricsToFile();
    return currentMetrics;
  }

  @Override public List<String> getPermissions() {
    return actionFilter;
  }

  /**
   * Mutable copy of one stored record. If a field is missing or not numeric, reading stops there,
   * so that field and any later ones stay zero.
   */
  private static class NetworkMetricsRecord {
    public int numCalls;
    public long averageLatency;
    public int numBytes;

    public NetworkMetricsRecord(JSONObject record) {
      try {
        numCalls = record.getInt("numCalls");
        averageLatency = record.getInt("averageLatency");
        numBytes = record.getInt("numBytes");
      } catch (JSONException e) {
        SdkUtils.logMessage("NetworkMetrics", "<init>", Log.DEBUG,
            ErrorDialogs.withMessage(e,
                SdkUtils.newBuilder("Couldn't extract field from JSON object when creating metric: ")),
            new Object[0]);
      }
    }

    /**
     * Returns null, after logging, if a put fails.
     */
    public JSONObject toJson() {
      JSONObject metric = new JSONObject();
      try {
        metric.put("numCalls", numCalls);
        metric.put("averageLatency", averageLatency);
        metric.put("numBytes", numBytes);
      } catch (JSONException exception) {
        SdkUtils.logMessage("NetworkMetrics", "toJson", Log.DEBUG,
            ErrorDialogs.withMessage(exception,
                SdkUtils.newBuilder("Error occurred when creating network metric JSON: ")),
            new Object[0]);
        return null;
      }
      return metric;
    }
  }
}
