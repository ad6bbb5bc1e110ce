/*
 * Aggregates job timing events per job type into a JSON object that mirrors the file
 * gallevo_job_scheduler_metric_file in the SDK directory. buildJobEventIntent builds the job_event
 * intent, and handleIntent folds each one into the object and rewrites the file. createStore turns
 * the accumulated execution sums into averages, returns that object and starts a new empty one.
 * The constructor reloads the file, so counts carry over until createStore or onTearDown.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.detection.ErrorReporter2;
import app.detection.IntentHandler;
import app.common.ui.messages.ErrorDialogs;
import app.util.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSchedulerMetricGenerator extends IntentHandler {

    public static final List<String> eventNames =
            Collections.singletonList("job_event");

    /**
     * Maps each lowercased job type to an object holding numX and averageLatencyX, where X is
     * Required, Preferred or Immediate. The object also holds averageExecutionTime, which is a sum
     * of durations until createStore divides it.
     */
    public JSONObject metrics;

    public final Context context;

    public JobSchedulerMetricGenerator(Context context) {
        this.context = context;
        SdkUtils.moveFileToSdkDir(context,
                "gallevo_job_scheduler_metric_file");

        // read from file on disk. if unavailable, set to be a new fresh json message
        this.metrics = SdkUtils.readJsonFile(context, "gallevo_job_scheduler_metric_file");
        if (this.metrics == null) {
            this.metrics = new JSONObject();
        }
    }

    public static Intent buildJobEventIntent(
            final String tag, final long latency, final long executionDuration, boolean isImmediate) {
        return new Intent("job_event")
                .putExtra("tag", tag).putExtra("latency", latency).putExtra("isImmediate", isImmediate)
                .putExtra("executionDuration", executionDuration);
    }

    @Override
    public void onTearDown() {
        File file = new File(SdkUtils.getSdkDirectory(this.context),
                "gallevo_job_scheduler_metric_file");
        if (file.delete()) {
            return;
        }
        String msg = SdkUtils.startStringBuilder("Unable to delete file: ")
                .append(file.getName()).toString();
        SdkUtils.logMessage("JobSchedulerMetricGenerator", "deleteMetricFile", Log.WARN, msg, new Object[0]);
    }

    @Override
    public JSONObject createStore() {
        // First, fill in the average execution time for each job type
        Iterator<String> iterator = metrics.keys();
        while (iterator.hasNext()) {
            String next = iterator.next();
            try {
                JSONObject jobTypeObj = metrics.getJSONObject(next);

                // Execution time is summed over all three categories, so it is divided by their
                // combined count. For example, runs of 100 and 300 ms are stored as 400, and with
                // numRequired 2 this becomes 200.
                int numTimesRun = jobTypeObj.optInt("numRequired", 0)
                        + jobTypeObj.optInt("numPreferred", 0)
                        + jobTypeObj.optInt("numImmediate", 0);

                if (numTimesRun > 0 && jobTypeObj.has("averageExecutionTime")) {
                    long totalExecutionTime = jobTypeObj.getLong("averageExecutionTime");
                    jobTypeObj.put("averageExecutionTime", totalExecutionTime / numTimesRun);
                }
            } catch (JSONException e) {
                String msg = ErrorDialogs.appendMessage(e,
                        SdkUtils.startStringBuilder("unable to extract json object for job type: "));
                SdkUtils.logMessage("JobSchedulerMetricGenerator", "calculateAverageExecutionTimeCounts",
                        Log.DEBUG, msg, new Object[0]);
            }
        }
        // The finished object goes to the caller and is no longer written by this instance, while
        // the file is reset to an empty object.
        JSONObject oldMetrics = metrics;
        metrics = new JSONObject();
        flushMetrics(context, metrics);
        return oldMetrics;
    }

    @Override
    public void handleIntent(Intent intent) {
        if (!"job_event".equals(intent.getAction())) {
            return;
        }
        final String tag = intent.getStringExtra("tag");
        String jobType;
        String required;

        final String requiredPrefix = "gallevo_required_";
        final String preferredPrefix = "gallevo_";

        // The longer prefix must be tested first, because "gallevo_required_" also starts with
        // "gallevo_". For example, "gallevo_required_upload" gives "upload"/Required. A tag with
        // neither prefix counts as Required.
        if (tag.startsWith(requiredPrefix)) {
            jobType = tag.substring(requiredPrefix.length());
            required = "Required";
        } else if (tag.startsWith(preferredPrefix)){
            jobType = tag.substring(preferredPrefix.length());
            required = "Preferred";
        } else {
            jobType = tag;
            required = "Required";
        }
        jobType = jobType.toLowerCase(Locale.US);
        // Only the upload job type can be counted as Immediate, whatever its prefix, and only when
        // the isImmediate extra is true.
        if ("upload".equals(jobType) && intent.getBooleanExtra("isImmediate", false)) {
            required = "Immediate";
        }
        final long latency = intent.getLongExtra("latency", 0);
        final long executionDuration = intent.getLongExtra("executionDuration", 0);

        try {
            Object obj = metrics.opt(jobType);
            // A missing key, or a value under the key that is not an object, gets a fresh object
            // in its place.
            JSONObject jsonJobMetric = (obj instanceof JSONObject) ? (JSONObject) obj : null;
            if (jsonJobMetric == null) {
                jsonJobMetric = new JSONObject();
                metrics.put(jobType, jsonJobMetric);
            }

            final String numRequiredPreferredImmediateKey = "num" + required;
            final int numRequiredPreferredImmediate = jsonJobMetric.optInt(numRequiredPreferredImmediateKey, 0);
            jsonJobMetric.put(numRequiredPreferredImmediateKey, 1 + numRequiredPreferredImmediate);

            final String averageLatencyKey = "averageLatency" + required;
            final long averageLatency = jsonJobMetric.optLong(averageLatencyKey, 0L);
            // Running average with integer division: an average latency of 10 over 2 runs, plus a
            // latency of 40, gives (10 × 2 + 40) / 3 = 20.
            jsonJobMetric.put(averageLatencyKey, (averageLatency * numRequiredPreferredImmediate + latency) / (1 + numRequiredPreferredImmediate));

            // Adds rather than averages; createStore later divides the sum.
            jsonJobMetric.put("averageExecutionTime", executionDuration + jsonJobMetric.optLong("averageExecutionTime", 0L));

            flushMetrics(context, metrics);
        } catch (JSONException e) {
            ErrorReporter2.report(e);
            String msg = ErrorDialogs.appendMessage(e,
                    new StringBuilder().append("Unable to process metrics for job scheduler: "));
            SdkUtils.logMessage("JobSchedulerMetricGenerator", "recordJobComplete", Log.DEBUG, msg, new Object[0]);
        }
    }

    @Override
    public List<String> getPermissions() {
        return eventNames;
    }

    @Override
    public MetricType getStatus() {
        return MetricType.JobScheduler;
    }

    /**
     * Static, so it writes whichever object it is given. Write failures are reported and logged,
     * and memory is left unchanged.
     */
    public static void flushMetrics(final Context context, final JSONObject metrics) {
        try {
            SdkUtils.writeFileToSdkDir(
                    context, "gallevo_job_scheduler_metric_file", metrics.toString().getBytes());
        } catch (IOException e) {
            ErrorReporter2.report(e);
            SdkUtils.logMessage("JobSchedulerMetricGenerator", "flushMetricsToFile", Log.DEBUG, "Failed to write job scheduler metrics",
                    new Object[0]);
        }
    }
}
