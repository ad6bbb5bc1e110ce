/*
 * sendEvent posts a local broadcast naming a method. For that action, handleIntent loads the
 * counts file, raises that method's "total" by one and writes the file back as UTF-8 JSON of the
 * form {methodName: {"total": n}}. The file is the only state; createStore hands out its contents
 * and deletes it.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.detection.IntentHandler;
import app.detection.LocalBroadcasts;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.ui.messages.ErrorDialogs;
import app.util.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Instrumentation class that counts how many times a method in the public api is called.
 */
public class PublicApiMetricGenerator extends IntentHandler {

  public static final List<String> publicApiActions =
      Collections.singletonList("publicApiEvent");

  public Context context;

  /**
   * Push a broadcast with a counter for the given method
   * @param context the context
   * @param methodName the method to be counted
   */
  public static void sendEvent(Context context, String methodName) {
    Intent intent = new Intent("publicApiEvent")
        .putExtra("methodName", methodName);
    LocalBroadcasts.getInstance(context).sendBroadcast(intent);
  }

  public PublicApiMetricGenerator(Context context) {
    this.context = context;
    // Moves any existing counts file into the SDK directory before anything reads it.
    SdkUtils.moveFileToSdkDir(context, "gallevo_public_api_metrics");
  }

  @Override public void handleIntent(Intent intent) {
    if (intent == null) {
      return;
    }

    // Calling equals on the constant also makes an intent with no action return here.
    if (!"publicApiEvent".equals(intent.getAction())) {
      return;
    }

    String methodName = intent.getStringExtra("methodName");
    JSONObject metricsJson = SdkUtils.readJsonFile(context, "gallevo_public_api_metrics");

    if (metricsJson == null) {
      metricsJson = new JSONObject();
    }

    JSONObject method;
    try {

      // The first event for a method stores 1, and later events add one to the stored total.
      // Example: three events for the same name leave {"total": 3}.
      if (metricsJson.has(methodName)) {
        method = metricsJson.getJSONObject(methodName);
        // An entry without a numeric total throws here; the error is logged and the file is left
        // unchanged.
        int numCalls = method.getInt("total");
        method.put("total", numCalls + 1);
      } else {
        method = new JSONObject();
        method.put("total", 1);
      }
      metricsJson.put(methodName, method);
      // Each event rewrites the whole file.
      SdkUtils.writeFileToSdkDir(context, "gallevo_public_api_metrics",
          metricsJson.toString().getBytes(StandardCharsets.UTF_8));

    } catch (JSONException e) {
      SdkUtils.logMessage("PublicApiMetricGenerator", "writeToFile", Log.DEBUG,
          ErrorDialogs.withMessage(e, SdkUtils.newBuilder("Unable to add metric fields to the JSON Object: ")),
          new Object[0]);
    } catch (IOException e) {
      SdkUtils.logMessage("PublicApiMetricGenerator", "writeToFile", Log.DEBUG,
          SdkUtils.newBuilder("Unable to write metric to file: ").append(e.getMessage()).toString(),
          new Object[0]);
    }
  }

  @Override public void onTearDown() {
    File file = new File(SdkUtils.getSdkDirectory(context), "gallevo_public_api_metrics");
    if (!file.delete()) {
      SdkUtils.logMessage("PublicApiMetricGenerator", "deleteMetricFile", Log.WARN,
          SdkUtils.newBuilder("Unable to delete file: ").append(file.getName()).toString(),
          new Object[0]);
    }
  }

  @Override public MetricType getStatus() {
    return MetricType.PublicApiInstrumentation;
  }

  @Override public JSONObject createStore() {
    JSONObject currentMetrics = SdkUtils.readJsonFile(context, "gallevo_public_api_metrics");

    File file = new File(SdkUtils.getSdkDirectory(context), "gallevo_public_api_metrics");
    // Reads the counts, then deletes the file so counting begins again. A failed delete is only
    // logged and leaves the old counts in the file.
    if (!file.delete()) {
      SdkUtils.logMessage("PublicApiMetricGenerator", "deleteMetricFile", Log.WARN,
          SdkUtils.newBuilder("Unable to delete file: ").append(file.getName()).toString(),
          new Object[0]);
    }

    return currentMetrics;
  }

  /**
   * Returns the single action handleIntent accepts.
   */
  @Override public List<String> getPermissions() {
    return publicApiActions;
  }
}
