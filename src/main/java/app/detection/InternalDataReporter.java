package app.detection;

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
     * Builds the common header fields. A JSON error stops filling, and the partly filled object is
     * still returned.
     */
    public static k.b.d_2 buildPayload( SdkPreferences sdkPreferences, long startTime, long endTime) {
        k.b.d_2 jsonMessage = new k.b.d_2();
        try {
            jsonMessage.b("driverId", sdkPreferences.getDriverId());
            jsonMessage.b("applicationId", c.d.a.a.b.b.x.a(sdkPreferences.getSdkConfig()).applicationId);
            jsonMessage.b("timestamp", startTime);
            jsonMessage.b("timestampEnd", endTime);
            jsonMessage.b("buildNumber", "android-6.0.0-sl");
            jsonMessage.b("version", 1);
            jsonMessage.b("deviceType", "" + Build.MANUFACTURER + "-" + Build.MODEL);
            jsonMessage.b("deviceVersion", AndroidApiHelper.OS_VERSION_TAG);
            jsonMessage.b("timezone", TimeZone.getDefault().getID());
        } catch (k.b.b_2 e) {
        }
        return jsonMessage;
    }

    /**
     * Stores one named value with start and end both set to the current time. If the value cannot
     * be put into JSON, nothing is stored. The entry's last argument is always -1.
     */
    public void recordInternalValue( String str, long j) {
        SdkPreferences sdkPreferences = this.sdk;
        long now = Clock.now();
        k.b.d_2 buildPayload = buildPayload(sdkPreferences, now, now);
        k.b.d_2 jsonMessage = new k.b.d_2();
        try {
            jsonMessage.b(str, j);
        } catch (k.b.b_2 e) {
            return;
        }
        this.eventSender.insert(new DebugDataStore.DebugDataEntry("TripInternalData", buildPayload, jsonMessage, -1L));
    }
}
