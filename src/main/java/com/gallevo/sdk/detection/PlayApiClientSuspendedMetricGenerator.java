/*
 * Records each Play API client suspension event as one entry in a JSON file in the SDK directory.
 * handleIntent reads the file, appends the cause, timestamp and client type to the "details"
 * array, and writes the whole object back, so the file is the only state kept between events.
 * createStore returns what was stored and resets the file, onTearDown deletes it, and
 * buildSuspensionIntent builds the intent handleIntent expects.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.detection.IntentHandler;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.ui.messages.ErrorDialogs;
import app.util.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class PlayApiClientSuspendedMetricGenerator extends IntentHandler {

  public static final List<String> playApiActions =
      Collections.singletonList("playApiClientSuspensionEvent");

  public Context context;

  public PlayApiClientSuspendedMetricGenerator(Context context) {
    this.context = context;
    // Moves any existing file into the SDK directory, where every later read and write looks.
    SdkUtils.moveFileToSdkDir(context, "gallevo_play_api_client_suspended_metrics");
  }

  @Override public void handleIntent(Intent intent) {
    if (intent == null) {
      return;
    }

    if (!intent.getAction().equals("playApiClientSuspensionEvent")) {
      return;
    }

    // Missing extras become -1 for cause and timestamp and null for clientType.
    int cause = intent.getIntExtra("cause", -1);
    long suspensionTimestamp = intent.getLongExtra("suspensionTimestamp", -1L);
    String clientType = intent.getStringExtra("clientType");

    JSONObject metricsJson = SdkUtils.readJsonFile(context, "gallevo_play_api_client_suspended_metrics");
    if (metricsJson == null) {
      metricsJson = new JSONObject();
    }

    JSONObject playApiClientSuspendedJson = new JSONObject();
    try {
      playApiClientSuspendedJson.put("cause", cause);
      playApiClientSuspendedJson.put("suspensionTimestamp", suspensionTimestamp);
      playApiClientSuspendedJson.put("clientType", clientType);

      // append creates the "details" array on first use and adds to its end afterwards. It throws
      // JSONException if "details" holds something other than an array, and then nothing is
      // written.
      metricsJson.append("details", playApiClientSuspendedJson);
      SdkUtils.writeFileToSdkDir(context, "gallevo_play_api_client_suspended_metrics",
          metricsJson.toString().getBytes());
    } catch (JSONException e) {
      SdkUtils.logMessage("PlayApiClientSuspendedMetricGenerator", "writeToFile", Log.DEBUG,
          ErrorDialogs.withMessage(e, SdkUtils.newBuilder("Unable to add metric fields to the object: ")),
          new Object[0]);
    } catch (IOException e) {
      SdkUtils.logMessage("PlayApiClientSuspendedMetricGenerator", "writeToFile", Log.DEBUG,
          SdkUtils.newBuilder("Unable to write metric to file: ").append(e.getMessage()).toString(),
          new Object[0]);
    }
  }

  /**
   * A failed delete, including when no file exists, is only logged.
   */
  @Override public void onTearDown() {
    File file = new File(SdkUtils.getSdkDirectory(context), "gallevo_play_api_client_suspended_metrics");
    if (!file.delete()) {
      SdkUtils.logMessage("PlayApiClientSuspendedMetricGenerator", "deleteMetricFile", Log.WARN,
          SdkUtils.newBuilder("Unable to delete file: ").append(file.getName()).toString(),
          new Object[0]);
    }
  }

  @Override public MetricType getStatus() {
    return MetricType.PlayApiClient;
  }

  /**
   * Returns the stored object, then replaces the file with one whose "details" array holds a
   * single empty object that later events follow. If that reset fails, the old file stays in
   * place.
   */
  @Override public JSONObject createStore() {
    JSONObject currentMetrics =
        SdkUtils.readJsonFile(context, "gallevo_play_api_client_suspended_metrics");
    JSONObject newMetrics = new JSONObject();

    try {
      newMetrics.append("details", new JSONObject());
      SdkUtils.writeFileToSdkDir(context, "gallevo_play_api_client_suspended_metrics",
          newMetrics.toString().getBytes());
    } catch (JSONException | IOException e) { /* NOOP */ }
    return currentMetrics;
  }

  @Override public List<String> getPermissions() {
    return playApiActions;
  }

  /**
   * Uses the same action and extra keys that handleIntent reads.
   */
  public static Intent buildSuspensionIntent(int cause, long suspensionTimestamp, String clientType) {
    return new Intent("playApiClientSuspensionEvent")
        .putExtra("cause", cause)
        .putExtra("suspensionTimestamp", suspensionTimestamp)
        .putExtra("clientType", clientType);
  }
}
