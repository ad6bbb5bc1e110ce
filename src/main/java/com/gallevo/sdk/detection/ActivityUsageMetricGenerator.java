/*
 * Counts the recognized-activity points stored in the last 24 hours and splits them into points
 * that fall inside a trip's time span and points that fall outside. createStore reads both trips
 * and activities from the CentralDataStore given to the constructor and returns the two counts as
 * JSON. handleIntent and onTearDown do nothing, and getPermissions returns the one-entry
 * METRIC_NAMES list.
 */
package com.gallevo.sdk.detection;

import android.content.Intent;
import android.util.Log;

import app.detection.CentralDataStore;
import app.detection.IntentHandler;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SdkUtils;

import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.Trip;

import java.util.Collections;
import java.util.List;

public class ActivityUsageMetricGenerator extends IntentHandler {

  public CentralDataStore dataStore;

  public static final List<String> METRIC_NAMES =
      Collections.singletonList("recognized_activity_usage");

  public ActivityUsageMetricGenerator(CentralDataStore dataStore) {
    this.dataStore = dataStore;
  }

  @Override
  public void handleIntent(Intent intent) {}

  @Override
  public JSONObject createStore() {
    long now = Clock.now();
    // 24 * 60 * 60 * 1000 is 86,400,000 ms, so the query covers the 24 hours that end at the
    // current Clock time.
    long from = now - 24 * 60 * 60 * 1000;

    List<RecognizedActivity> allActivities =
        dataStore.queryDataPoints(RecognizedActivity.class, from, now, -1);
    int activitiesInTrip = 0;
    List<Trip> trips = dataStore.getTrips(from, now, -1);
    for (Trip trip : trips) {
      List<RecognizedActivity> activities =
          dataStore.queryDataPoints(
              RecognizedActivity.class, trip.timestamp, trip.timestampEnd, -1);
      // Each trip's activities are counted separately, so a point that lies in the spans of two
      // trips is counted once for each of them.
      activitiesInTrip += activities.size();
    }

    try {
      JSONObject obj = new JSONObject();
      obj.put("InTripNumPoints", activitiesInTrip);
      // The out-of-trip count is found by subtraction: for example, 10 points in total with 7
      // inside trips gives 3.
      obj.put("OutOfTripNumPoints", allActivities.size() - activitiesInTrip);
      return obj;
    } catch (JSONException e) {
      SdkUtils.logMessage(
          "ActivityUsageMetricGenerator",
          "finalizeMetric",
          Log.DEBUG,
          "Error creating Recognized Activity Usage Metric in finalize: %s",
          e.getMessage());
      // Callers get null instead of a JSON object when building it fails.
      return null;
    }
  }

  @Override
  public void onTearDown() {}

  @Override
  public List<String> getPermissions() {
    return METRIC_NAMES;
  }

  @Override
  public MetricType getStatus() {
    return MetricType.RecognizedActivityUsage;
  }
}
