/*
 * Keeps running statistics about what happens after in-detection states, and stores them as JSON
 * in the SDK directory file gallevo_inDetectionStateMetricFile. The constructor rebuilds the
 * in-memory map from that file. handleIntent then folds each in_detection_event record into three
 * places: an entry for the record's state, a shared "total" entry and a "details" list. Every
 * update is written back through flushToFile. createStore hands out the last written file contents
 * and restarts the map empty, and onTearDown deletes the file. metricsByState mixes value types,
 * with "details" holding a list of DetailMetric and every other key an InDetectionStateMetrics, so
 * each reader branches on that key.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.detection.DetectionState;
import app.detection.IntentHandler;
import app.detection.ParcelableRecord;
import app.common.ui.messages.ErrorDialogs;
import app.util.SdkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InDetectionStateMetricGenerator extends IntentHandler {

    /**
     * The single intent action this handler accepts; getPermissions returns it, and handleIntent
     * ignores any other action.
     */
    public static final List<String> eventNames =
            Collections.singletonList("in_detection_event");

    /**
     * One entry per handled record, kept in arrival order under the "details" key. The JSON keys
     * for the two confidence values differ from the field names, and both constructors and
     * flushToFile must agree on them.
     */
    private static class DetailMetric {
        public long duration = 0;
        public String nextState = null;
        public String nextStateReason = null;
        public int previousInDriveConfidence = 0;
        public int currentInDriveConfidence = 0;

        public DetailMetric(long duration, String nextState, String nextStateReason,
                int previousInDriveConfidence, int currentInDriveConfidence) {
            this.duration = duration;
            this.nextState = nextState;
            this.nextStateReason = nextStateReason;
            this.previousInDriveConfidence = previousInDriveConfidence;
            this.currentInDriveConfidence = currentInDriveConfidence;
        }

        /**
         * Fields are read in order, so a missing or mistyped key stops the load at that point. The
         * earlier fields keep their parsed values, the rest stay at their defaults, and the
         * exception is only logged.
         */
        public DetailMetric(JSONObject json) {
            try {
                this.duration =  json.getLong("duration");
                this.nextState = json.getString("nextState");
                this.nextStateReason = json.getString("nextStateReason");
                this.previousInDriveConfidence = json.getInt("previousActivityInDriveConfidence");
                this.currentInDriveConfidence = json.getInt("currentActivityInDriveConfidence");
            } catch (JSONException e) {
                String msg = ErrorDialogs.appendMessage(e,
                        SdkUtils.startStringBuilder("Couldn't extract field from JSON object when creating metric: "));
                SdkUtils.logMessage("DetailMetrics", "<init>", Log.DEBUG, msg, new Object[0]);
            }
        }
    }


    /**
     * Keyed by record status name, plus the special keys "total" and "details". resetMetrics and
     * createStore replace it with a new map rather than clearing it.
     */
    public Map<String, Object> metricsByState = null;

    public Context context = null;

    public InDetectionStateMetricGenerator(Context context) {

        this.context = context;
        SdkUtils.moveFileToSdkDir(context, "gallevo_inDetectionStateMetricFile");
        this.metricsByState = new HashMap<String, Object>();

        boolean metricFileExists = new File(SdkUtils.getSdkDirectory(this.context),
                "gallevo_inDetectionStateMetricFile").exists();

        // With no file present, an empty map is written out at once, so the file exists from then
        // on.
        if (!metricFileExists) {
            resetMetrics();
        } else {
            JSONObject metricsFile = readMetricsFile();

            // figure out all of the states/potential metric-ids that need to be updated
            if (metricsFile != null) {
                // A parse failure part-way through keeps the entries loaded before it and only
                // logs; nothing is reset or deleted.
                try {
                    boolean hasDetails = false;
                    Iterator fields = metricsFile.keys();
                    while (fields.hasNext()) {
                        String metricId = (String) fields.next();
                        // The details key is only noted here and parsed after the loop as an
                        // array, because its value has a different shape from the per-state
                        // objects.
                        if (metricId.equals("details")) {
                            hasDetails = true;
                        } else {
                            JSONObject metricJson = metricsFile.getJSONObject(metricId);
                            InDetectionStateMetrics metric = new InDetectionStateMetrics(metricJson);
                            metricsByState.put(metricId, metric);
                        }
                    }

                    // rebuild the detail records stored under "details"
                    if (hasDetails) {
                        // Each array element becomes a DetailMetric; a malformed element still
                        // yields an entry, with defaults for the fields it lacks.
                        JSONArray detailMetricsJsonArray = metricsFile.getJSONArray("details");
                        ArrayList<DetailMetric> metrics =  new ArrayList<DetailMetric>();
                        for (int i = 0; i < detailMetricsJsonArray.length(); i++) {
                            JSONObject json = detailMetricsJsonArray.getJSONObject(i);
                            metrics.add(new DetailMetric(json));
                        }
                        metricsByState.put("details", metrics);
                    }

                } catch (JSONException e) {
                    String errorMsg = ErrorDialogs.appendMessage(e,
                            SdkUtils.startStringBuilder("Error occurred extracting inDetectionState metric field from JSON: "));
                    SdkUtils.logMessage("InDetectionStateMetricGenerator", "loadGeneratorFields", Log.DEBUG, errorMsg, new Object[0]);
                }
            }
        }
    }

    /**
     * Counts and running averages for one map key, kept in three groups: records whose category is
     * IN_DRIVE (tripStart), all other non-teardown records (falseInDetection), and both together
     * (total).
     */
    private static class InDetectionStateMetrics {
        public int tripStartCount = 0;
        public long tripStartAverageDuration = 0;
        public int tripStartAverageNumGPSPoints = 0;

        public int falseInDetectionCount = 0;
        public long falseInDetectionAverageDuration = 0;
        public int falseInDetectionAverageNumGPSPoints = 0;

        public int totalCount = 0;
        public long totalAverageDuration = 0;
        public int totalAverageNumGPSPoints = 0;

        /**
         * Returns null on a JSON error, which makes flushToFile stop without writing.
         * terminatedCount is always written as 0 and is not read back by the JSON constructor.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("tripStartCount", this.tripStartCount);
                json.put("tripStartAverageDuration", this.tripStartAverageDuration);
                json.put("tripStartAverageNumGPSPoints", this.tripStartAverageNumGPSPoints);

                json.put("falseInDetectionCount", this.falseInDetectionCount);
                json.put("falseInDetectionAverageDuration",
                        this.falseInDetectionAverageDuration);
                json.put("falseInDetectionAverageNumGPSPoints",
                        this.falseInDetectionAverageNumGPSPoints);

                json.put("totalCount", this.totalCount);
                json.put("totalAverageDuration", this.totalAverageDuration);
                json.put("totalAverageNumGPSPoints", this.totalAverageNumGPSPoints);
                json.put("terminatedCount", 0);
            } catch (JSONException e) {
                String msg = ErrorDialogs.appendMessage(e,
                        SdkUtils.startStringBuilder("Exception occurred when trying to convert inDetectionState metrics to JSON: "));
                SdkUtils.logMessage("InDetectionStateMetrics", "toJson", Log.DEBUG, msg, new Object[0]);

                return null;
            }

            return json;
        }

        public InDetectionStateMetrics() {

        }

        /**
         * Same partial-load rule as DetailMetric: fields before the first bad key keep their
         * values, and later ones stay 0.
         */
        public InDetectionStateMetrics(JSONObject json) {
            try {
                this.tripStartCount = json.getInt("tripStartCount");
                this.tripStartAverageDuration = json.getLong("tripStartAverageDuration");
                this.tripStartAverageNumGPSPoints = json.getInt("tripStartAverageNumGPSPoints");

                this.falseInDetectionCount = json.getInt("falseInDetectionCount");
                this.falseInDetectionAverageDuration =
                        json.getLong("falseInDetectionAverageDuration");
                this.falseInDetectionAverageNumGPSPoints =
                        json.getInt("falseInDetectionAverageNumGPSPoints");

                this.totalCount = json.getInt("totalCount");
                this.totalAverageDuration = json.getLong("totalAverageDuration");
                this.totalAverageNumGPSPoints = json.getInt("totalAverageNumGPSPoints");
            } catch (JSONException e) {
                String errMsg = ErrorDialogs.appendMessage(e,
                        SdkUtils.startStringBuilder("Couldn't extract field from JSON object when creating metric: "));
                SdkUtils.logMessage("InDetectionStateMetrics", "<init>", Log.DEBUG, errMsg, new Object[0]);
            }
        }

        /**
         * Each average is updated incrementally as (average × (count − 1) + new value) / count,
         * with integer division, so truncation carries forward into later averages. For example, a
         * tripStart average duration of 100 over 2 records, plus a new record of 400, gives (100 ×
         * 2 + 400) / 3 = 200.
         */
        public void addRecord(ParcelableRecord record) {
            DetectionState category = record.category;

            // TEARDOWN records are ignored entirely, including in the total fields.
            if (category == DetectionState.TEARDOWN) {
                return;
            }

            if (category == DetectionState.IN_DRIVE) {
                this.tripStartCount++;

                long newAggDuration = this.tripStartAverageDuration * (this.tripStartCount - 1);
                newAggDuration += record.timestamp;
                this.tripStartAverageDuration = newAggDuration / this.tripStartCount;

                long newAggNumGpsPoints =
                        this.tripStartAverageNumGPSPoints * (this.tripStartCount - 1);
                newAggNumGpsPoints += record.priority;
                this.tripStartAverageNumGPSPoints = (int) newAggNumGpsPoints / this.tripStartCount;
            } else {
                this.falseInDetectionCount++;

                long newAggDuration =
                        this.falseInDetectionAverageDuration * (this.falseInDetectionCount - 1);
                newAggDuration += record.timestamp;
                this.falseInDetectionAverageDuration = newAggDuration / this.falseInDetectionCount;

                int newAggNumGpsPoints =
                        this.falseInDetectionAverageNumGPSPoints *
                                (this.falseInDetectionCount - 1);
                newAggNumGpsPoints += record.priority; // priority = numPoints
                this.falseInDetectionAverageNumGPSPoints = newAggNumGpsPoints / this.falseInDetectionCount;
            }

            // Every non-teardown record also updates the total fields of this same object. This is
            // separate from the "total" map entry that handleIntent maintains.
            this.totalCount++;

            long newAggDuration = this.totalAverageDuration * (this.totalCount - 1);
            newAggDuration += record.timestamp; // timestamp = durationMillis
            this.totalAverageDuration = newAggDuration / this.totalCount;

            int newAggNumGpsPoints = this.totalAverageNumGPSPoints * (this.totalCount - 1);
            newAggNumGpsPoints += record.priority; // priority = numPoints
            this.totalAverageNumGPSPoints = newAggNumGpsPoints / this.totalCount;
        }
    }

    /**
     * Only logs when the delete fails, for example when the file does not exist; the in-memory map
     * is left as it is.
     */
    @Override
    public void onTearDown() {
        File file = new File(SdkUtils.getSdkDirectory(this.context),
                "gallevo_inDetectionStateMetricFile");
        if (file.delete()) {
            return;
        }
        String msg = SdkUtils.startStringBuilder("Unable to delete file: ")
                .append(file.getName()).toString();
        SdkUtils.logMessage("InDetectionStateMetricGenerator", "deleteMetricFile", Log.WARN, msg, new Object[0]);
    }

    /**
     * Rebuilds the whole JSON document from metricsByState and overwrites the file on each call.
     * Its cost grows with the details list, which only createStore or resetMetrics empties.
     */
    public final void flushToFile() {
        JSONObject json = new JSONObject();
        Set stateNames = this.metricsByState.keySet();
        for (Object stateName : stateNames) {
            // specifically handle the case of detail objects being reported
            if (!stateName.equals("details")) {
                InDetectionStateMetrics metrics =
                        (InDetectionStateMetrics) this.metricsByState.get(stateName);
                JSONObject metricJson = metrics.toJson();

                // One state failing to serialize abandons the whole flush, leaving the previous
                // file contents on disk.
                if (metricJson == null) return;

                try {
                    json.put((String) stateName, metricJson);
                } catch (JSONException e) {
                    String msg = ErrorDialogs.appendMessage(e,
                            new StringBuilder().append("Couldn't store metrics for: ")
                                    .append(stateName).append(": "));
                    SdkUtils.logMessage("InDetectionStateMetricGenerator", "writeToFile", Log.DEBUG, msg, new Object[0]);
                }

            } else {
                ArrayList<DetailMetric> detailMetrics =
                        (ArrayList<DetailMetric>) this.metricsByState.get("details");
                JSONArray detailMetricsJson = new JSONArray();
                for (DetailMetric detailMetric : detailMetrics) {
                    JSONObject detailJson = new JSONObject();
                    // If a put fails, the partly filled object is still appended below.
                    try {
                        detailJson.put("duration", detailMetric.duration);
                        detailJson.put("nextState", detailMetric.nextState);
                        detailJson.put("nextStateReason", detailMetric.nextStateReason);
                        detailJson.put("previousActivityInDriveConfidence",
                                detailMetric.previousInDriveConfidence);
                        detailJson.put("currentActivityInDriveConfidence",
                                detailMetric.currentInDriveConfidence);
                    } catch (JSONException e) {
                        String msg = ErrorDialogs.appendMessage(e,
                                SdkUtils.startStringBuilder("Couldn't store metrics for: details: "));
                        SdkUtils.logMessage("InDetectionStateMetricGenerator", "writeToFile", Log.DEBUG, msg, new Object[0]);
                    }
                    detailMetricsJson.put(detailJson);
                }
                try {
                    json.put("details", detailMetricsJson);
                } catch (JSONException e) {
                    String msg = ErrorDialogs.appendMessage(e,
                            SdkUtils.startStringBuilder("Couldn't store metrics for: details: "));
                    SdkUtils.logMessage("InDetectionStateMetricGenerator", "writeToFile", Log.DEBUG, msg, new Object[0]);
                }
            }
        }

        // File errors are only logged. The in-memory map keeps the update, and the next successful
        // flush writes it.
        try {
            SdkUtils.writeFileToSdkDir(this.context, "gallevo_inDetectionStateMetricFile",
                    json.toString().getBytes());
        } catch (FileNotFoundException e) {
            String _msg =
                    SdkUtils.startStringBuilder("Error opening inDetectionState metric file: ")
                            .append(e.getMessage()).toString();

            SdkUtils.logMessage("InDetectionStateMetricGenerator", "writeToFile", Log.DEBUG, _msg, new Object[0]);
        } catch (IOException e) {
            String msg =
                    SdkUtils.startStringBuilder("Unable to close inDetectionState metric output stream: ")
                            .append(e.getMessage()).toString();
            SdkUtils.logMessage("InDetectionStateMetricGenerator", "writeToFile", Log.DEBUG, msg, new Object[0]);
        }
    }

    public final JSONObject readMetricsFile() {
        return SdkUtils.readJsonFile(this.context,
                "gallevo_inDetectionStateMetricFile");
    }

    /**
     * Empties the file as well as memory, because flushToFile writes the new empty map.
     */
    public final void resetMetrics() {
        this.metricsByState = new HashMap<String, Object>();
        flushToFile();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Any other action is ignored without touching the map or the file.
        if (intent.getAction().equals("in_detection_event")) {
            ParcelableRecord record = intent.getParcelableExtra("in_detection_event");

            InDetectionStateMetrics metricsForState;

            // Entries are created on first use for each status name, so the map only holds states
            // that have actually been reported.
            if (!metricsByState.containsKey(record.getStatusName())) {
                metricsByState.put(record.getStatusName(), new InDetectionStateMetrics());
            }

            metricsForState = (InDetectionStateMetrics) metricsByState.get(record.getStatusName());
            metricsForState.addRecord(record);

            // The "total" entry aggregates every record, whatever its state
            if (!metricsByState.containsKey("total")) {
                metricsByState.put("total", new InDetectionStateMetrics());
            }

            metricsForState = (InDetectionStateMetrics) metricsByState.get("total");
            metricsForState.addRecord(record);

            if (!metricsByState.containsKey("details")) {
                metricsByState.put("details", new ArrayList<DetailMetric>());
            }

            ArrayList<DetailMetric> metricDetails =
                    (ArrayList<DetailMetric>) metricsByState.get("details");
            // The record's category name is stored as nextState, its message as nextStateReason,
            // and its startIndex and endIndex as the previous and current in-drive confidence.
            metricDetails.add(
                    new DetailMetric(record.timestamp, record.category.name(), record.message,
                            record.startIndex, record.endIndex));

            // Persists after every record, so the file always matches memory unless a write
            // failed.
            flushToFile();
        }
    }

    @Override
    public List<String> getPermissions() {
        return eventNames;
    }

    /**
     * Returns the file as last flushed, which handleIntent keeps current. It then empties both the
     * map and the file, so each call covers only the records since the previous call or since
     * construction.
     */
    @Override
    public JSONObject createStore() {
        JSONObject store = SdkUtils.readJsonFile(this.context,
                "gallevo_inDetectionStateMetricFile");

        this.metricsByState = new HashMap<String, Object>();

        flushToFile();

        return store;
    }

    @Override
    public MetricType getStatus() {
        return MetricType.InDetectionState;
    }
}
