/*
 * Sends stored debug entries to a remote endpoint as a JSON array, keeping only entries whose type
 * appears in the upload config. upload collects the enabled types and reads every stored entry. It
 * returns early when there are no entries, the thread is interrupted or no configuration is saved.
 * Otherwise it posts the batch and, on HTTP 200, deletes stored entries up to the newest timestamp
 * sent.
 */
package app.detection;

import app.util.SdkUtils;

import android.content.Context;
import android.util.Log;

import app.trip.SdkConfiguration;

import com.gallevo.sdk.detection.SdkHttp;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Uploads stored debug data entries whose types are enabled in the upload config.
 */
public class DebugDataUploader {

    public final Context context;
    public final DebugDataStore database;

    public DebugDataUploader(Context context, DebugDataStore database) {
        this.context = context;
        this.database = database;
    }

    public void upload(UploadConfig uploadConfig) {

        // A set, so duplicate types in the config collapse; a null list or null types enable
        // nothing, and then no entry is sent.
        Set<String> debugDataTypes = new HashSet<>();
        List<DebugDataTypeUploadConfig> debugDataTypeConfigs = uploadConfig.debugDataTypeUploads;
        if (debugDataTypeConfigs != null) {
            for (DebugDataTypeUploadConfig debugDataTypeConfig : debugDataTypeConfigs) {
                String type = debugDataTypeConfig.debugDataType;
                if (type != null) {
                    debugDataTypes.add(type);
                }
            }
        }

        // Reads every stored entry, enabled or not; filtering by type happens in the loop below.
        List<DebugDataStore.DebugDataEntry> entities = database.readEntries(database.database.rawQuery(DebugDataStore.SELECT_SQL, null));

        if (entities.isEmpty()) {
            return;
        }
        // Checked once before any network work, so an interrupted worker returns without
        // uploading.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        SdkPreferences prefs = SdkPreferences.getInstance(this.context);
        SdkConfiguration configuration = prefs.getConfiguration();
        // Without a saved configuration there is no sdkKey, so nothing is sent and the entries
        // stay stored.
        if (configuration == null) {
            return;
        }

        String sdkKey = configuration.sdkKey;
        String endpointUrl = String.format(Locale.US, "https://sdk-api.example/v1/debug_data?encoding_format=json", sdkKey);

        org.json.JSONArray json = new org.json.JSONArray();
        long lastTimestamp = 0L;
        for (DebugDataStore.DebugDataEntry entry : entities) {
            if (debugDataTypes.contains(entry.type)) {
                try {
                    org.json.JSONObject message = new org.json.JSONObject();
                    message.put("type", entry.type);
                    message.put("key", entry.key);
                    message.put("value", entry.value);

                    // Tracks the newest timestamp among entries of enabled types only; e.g. added
                    // entries stamped 5 and 9 leave 9.
                    lastTimestamp = Math.max(lastTimestamp, entry.timestamp);
                    json.put(message);
                } catch (org.json.JSONException e) {
                    SdkUtils.logMessage("DebugDataUploader", "upload", Log.DEBUG, "UploadDebugData error:" + e.getMessage(), new Object[0]);
                }
            }
        }

        // Also returns when every entry had a disabled type, so no empty array is posted.
        if (json.length() == 0) {
            return;
        }

        // Posts with a 20 000 ms timeout; the result's type field is compared as the HTTP status.
        int status = ((SdkHttp.SdkHttpFunctionProvider) SdkHttp.provider).post("debugData", context, endpointUrl, json, sdkKey, 20 * 1000).type;
        if (status == HttpURLConnection.HTTP_OK) {
            // Stored entries are cleared only after a 200 response, so a failed post leaves all of
            // them for a later call.
            database.deleteOlderThan(lastTimestamp);
            SdkUtils.logMessage("DebugDataUploader", "upload", Log.DEBUG, "Uploaded debug data: %d points", new Object[]{json.length()});
        } else {
            SdkUtils.logMessage("DebugDataUploader", "upload", Log.DEBUG, "Debug data upload failed with status: %d", new Object[]{status});
        }
    }
}
