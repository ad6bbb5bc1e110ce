/*
 * Records single named internal values as debug data entries. Each call builds a common header
 * payload (driver, application, time range, build, device and time zone) and stores it with a
 * one-key body under the TripInternalData type.
 */
package app.detection;

import app.util.SdkUtils;

import android.os.Build;

import com.gallevo.sdk.detection.Clock;

import java.util.TimeZone;

public class InternalDataReporter {
    public final DebugDataStore eventSender;
    public DebugDataStore.DebugDataEntry pendingEvent;
    public final SdkPreferences sdk;

    public InternalDataReporter( DebugDataStore debugDataStore,  SdkPreferences sdkPreferences) {
        this.eventSender = debugDataStore;
        this.sdk = sdkPreferences;
    }

    /**
     * JSON errors are swallowed, so a failure partway through returns the object with only the
     * keys put before it.
     */
    public static org.json.JSONObject buildPayload( SdkPreferences sdkPreferences, long startTime, long endTime) {
        org.json.JSONObject jsonMessage = new org.json.JSONObject();
        try {
            jsonMessage.put("driverId", sdkPreferences.getDriverId());
            jsonMessage.put("applicationId", SdkUtils.decodeSdkConfigKey(sdkPreferences.getSdkConfig()).applicationId);
            jsonMessage.put("timestamp", startTime);
            jsonMessage.put("timestampEnd", endTime);
            jsonMessage.put("buildNumber", "android-6.0.0-sl");
            jsonMessage.put("version", 1);
            jsonMessage.put("deviceType", "" + Build.MANUFACTURER + "-" + Build.MODEL);
            jsonMessage.put("deviceVersion", AndroidApiHelper.OS_VERSION_TAG);
            jsonMessage.put("timezone", TimeZone.getDefault().getID());
        } catch (org.json.JSONException e) {
        }
        return jsonMessage;
    }

    public void recordInternalValue( String str, long j) {
        SdkPreferences sdkPreferences = this.sdk;
        long now = Clock.now();
        // Start and end are the same instant, because a single value has no duration.
        org.json.JSONObject buildPayload = buildPayload(sdkPreferences, now, now);
        org.json.JSONObject jsonMessage = new org.json.JSONObject();
        try {
            jsonMessage.put(str, j);
        } catch (org.json.JSONException e) {
            // If the value cannot be put into the body, nothing is stored.
            return;
        }
        this.eventSender.insert(new DebugDataStore.DebugDataEntry("TripInternalData", buildPayload, jsonMessage, -1L));
    }
}
