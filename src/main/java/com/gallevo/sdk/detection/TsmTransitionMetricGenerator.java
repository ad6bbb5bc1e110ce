/*
 * Counts trip state machine transitions for each pair of state names and keeps the counts in
 * sdk_TSMTransitionMetricFile. The constructor rebuilds the nested map from that file, or writes
 * an empty file when none exists. handleIntent increments one count and rewrites the whole file on
 * every transition event. createStore returns the file's JSON and then resets both the map and the
 * file, so each store holds the counts since the previous one; onTearDown deletes the file.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.detection.EnumPair;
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

public class TsmTransitionMetricGenerator extends IntentHandler {
    /**
     * The only action handled, returned by getPermissions.
     */
    public static final List<String> TRIP_TRANSITION_EVENTS = Collections.singletonList("trip_state_machine_transition_event");
    public Context context;
    // two-level map of the state names of a transition to its metrics
    public Map<String, Map<String, TransitionMetrics>> metrics;

    public TsmTransitionMetricGenerator(Context context) {
        this.context = context;
        // Runs before the existence check so that check looks at the SDK directory, where
        // readJsonFile and writeFileToSdkDir work.
        SdkUtils.moveFileToSdkDir(context, "sdk_TSMTransitionMetricFile");
        metrics = new HashMap<>();
        File file = new File(SdkUtils.getSdkDirectory(this.context), "sdk_TSMTransitionMetricFile");
        // With no file yet, resetMetrics writes an empty JSON object so that the next start finds
        // one.
        if (!file.exists()) {
            resetMetrics();
        } else {
            JSONObject rootJSON = loadMetrics();
            // A null read leaves the map empty.
            if (rootJSON != null) {
                try {
                    Iterator<String> startNameItr = rootJSON.keys();
                    while (startNameItr.hasNext()) {
                        String startName = startNameItr.next();
                        Map<String, TransitionMetrics> internalMap = new HashMap<>();
                        JSONObject json = rootJSON.getJSONObject(startName);
                        Iterator<String> endNameItr = json.keys();
                        while (endNameItr.hasNext()) {
                            String endName = endNameItr.next();
                            TransitionMetrics metrics = new TransitionMetrics(json.getJSONObject(endName));
                            internalMap.put(endName, metrics);
                        }
                        metrics.put(startName, internalMap);
                    }
                } catch (JSONException e) {
                    // A malformed entry stops the load: pairs read before it stay in the map, and
                    // the rest are lost once the next write overwrites the file.
                    SdkUtils.logMessage("TSMTransitionMetricGenerator", "loadGeneratorFields", Log.DEBUG, "Error occurred extracting gps usage metric field from JSON: " + e, new Object[0]);
                }
            }
        }
    }

    @Override
    public void onTearDown() {
        File file = new File(SdkUtils.getSdkDirectory(this.context), "sdk_TSMTransitionMetricFile");
        // File.delete also returns false when the file is absent, so a teardown with no file still
        // logs this warning.
        if (!file.delete()) {
            SdkUtils.logMessage("TSMTransitionMetricGenerator", "deleteMetricFile", Log.WARN, "Unable to delete file: " + file.getName(), new Object[0]);
        }
    }

    /**
     * Holds one transition's count, stored in JSON as an object with a single count field.
     */
    private static class TransitionMetrics {
        public int count;

        public TransitionMetrics() {
            this.count = 0;
        }
        public TransitionMetrics(JSONObject json) {
            try {
                // A missing or non-integer count leaves count at its default of 0.
                this.count = json.getInt("count");
            } catch (JSONException e) {
                SdkUtils.logMessage("TSMTransitionMetrics", "<init>", Log.DEBUG, "Couldn't extract field from JSON object when creating metric: " + e, new Object[0]);
            }
        }

        public final JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("count", this.count);
            } catch (JSONException e) {
                SdkUtils.logMessage("TSMTransitionMetrics", "toJson", Log.DEBUG, "Exception occurred when trying to convert gpsUsage metrics to JSON: " + e, new Object[0]);
                return null;
            }
            return json;
        }
    }

    /**
     * Builds nested JSON (outer name, then inner name, then count object) from the full map and
     * overwrites the file. A null from toJson abandons the whole write and leaves the previous
     * file in place.
     */
    public final void writeToFile() {
        JSONObject rootJSON = new JSONObject();
        Iterator<String> startIter = metrics.keySet().iterator();
        while (startIter.hasNext()) {
            String startName = startIter.next();
            Map<String, TransitionMetrics> startMap = metrics.get(startName);
            JSONObject internalJSON = new JSONObject();
            Iterator<String> endIter = startMap.keySet().iterator();
            while (endIter.hasNext()) {
                String endName = endIter.next();
                TransitionMetrics thisMetrics = startMap.get(endName);
                JSONObject jsonTransition = thisMetrics.toJson();
                if (jsonTransition == null) {
                    return;
                }
                try {
                    internalJSON.put(endName, jsonTransition);
                } catch (JSONException e) {
                    SdkUtils.logMessage("TSMTransitionMetricGenerator", "writeToFile", Log.DEBUG, "Couldn't store metrics for: " + endName + ": " + e, new Object[0]);
                }
            }
            try {
                rootJSON.put(startName, internalJSON);
            } catch (JSONException e) {
                SdkUtils.logMessage("TSMTransitionMetricGenerator", "writeToFile", Log.DEBUG, "Couldn't store metrics for: " + startName + ": " + e, new Object[0]);
            }
        }

        try {
            SdkUtils.writeFileToSdkDir(this.context, "sdk_TSMTransitionMetricFile", rootJSON.toString().getBytes());
        } catch (FileNotFoundException e) {
            SdkUtils.logMessage("TSMTransitionMetricGenerator", "writeToFile", Log.DEBUG, "Error opening state change metric file: " + e.getMessage(), new Object[0]);
        } catch (IOException e) {
            SdkUtils.logMessage("TSMTransitionMetricGenerator", "writeToFile", Log.DEBUG, "Unable to close state change metric output stream: " + e.getMessage(), new Object[0]);
        }
    }

    public final JSONObject loadMetrics() {
        JSONObject rootJSON = SdkUtils.readJsonFile(this.context, "sdk_TSMTransitionMetricFile");
        return rootJSON;
    }

    /**
     * Replaces the map instead of clearing it and writes an empty object to the file at once.
     */
    public final void resetMetrics() {
        metrics = new HashMap<>();
        writeToFile();
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent.getAction().equals("trip_state_machine_transition_event")) {
            EnumPair transition = intent.getParcelableExtra("trip_state_machine_transition_event");
            // The outer key is the pair's second name and the inner key is its first. For example,
            // a transition with first name A and second name B seen twice ends with
            // metrics[B][A].count equal to 2. New pairs start at 0, so the shared increment below
            // makes them 1.
            if (!metrics.containsKey(transition.getSecondName())) {
                Map<String, TransitionMetrics> internalMap = new HashMap<>();
                TransitionMetrics thisMetrics = new TransitionMetrics();
                internalMap.put(transition.getFirstName(), thisMetrics);
                metrics.put(transition.getSecondName(), internalMap);
            } else {
                Map<String, TransitionMetrics> internalMap = metrics.get(transition.getSecondName());
                if (!internalMap.containsKey(transition.getFirstName())) {
                    TransitionMetrics thisMetrics = new TransitionMetrics();
                    internalMap.put(transition.getFirstName(), thisMetrics);
                }
            }
            metrics.get(transition.getSecondName()).get(transition.getFirstName()).count += 1;
            // Saving after every event keeps the file current if the process ends before
            // createStore runs.
            writeToFile();
        }
    }

    @Override
    public JSONObject createStore() {
        // The file is read before the reset, so the returned JSON holds the counts up to this
        // call, and afterwards the file holds an empty object.
        JSONObject json = SdkUtils.readJsonFile(this.context, "sdk_TSMTransitionMetricFile");
        // reset everything
        this.metrics = new HashMap<>();
        writeToFile();
        return json;
    }

    @Override
    public List<String> getPermissions() {
        return TRIP_TRANSITION_EVENTS;
    }

    @Override
    public MetricType getStatus() {
        return MetricType.TripStateMachineTransition;
    }
}
