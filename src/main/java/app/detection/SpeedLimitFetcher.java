/*
 * Requests posted speed limits for a trip. It builds a JSON body with the trip timestamp, the
 * driver id, query points derived from stored data and the trip trail. It then posts the body with
 * the configured SDK key and returns the raw response bytes.
 */
package app.detection;

import app.util.SdkUtils;
import android.content.Context;
import android.util.Log;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.detection.SdkHttp;

import java.util.List;

import app.trip.SdkConfiguration;

import kotlinx.coroutines.Job;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedLimitFetcher {
    public SpeedLimitFetcher() {
    }

    /**
     * Returns the body on 200 and an empty array on 204. Returns null when cancelled, after three
     * other responses, or on a JSON error.
     */
    public byte[] fetchSpeedLimits(CentralDataStore dataStore, Trip trip, Context context, List<TripTrail> list, Job cancelSignal) {
        SdkPreferences instance = SdkPreferences.getInstance(context);
        SdkConfiguration configuration = instance.getConfiguration();
        String str = configuration.sdkKey;
        try {
            JSONObject json = new JSONObject();
            json.put("timestamp", trip.timestamp);
            json.put("driver_id", instance.getDriverId());
            // The query points span the trip's start to end timestamps.
            List<LocationSample> computeSpeedLimitQueryPoints = SdkUtils.computeSpeedLimitQueryPoints(dataStore, trip.timestamp, trip.timestampEnd, list);
            JSONArray jsonArray = new JSONArray();
            for (LocationSample locationSample : computeSpeedLimitQueryPoints) {
                jsonArray.put(locationSample.toJson());
            }
            json.put("speed_limit_query_points", jsonArray);
            JSONArray jsonArray2 = new JSONArray();
            for (TripTrail tripTrail : list) {
                jsonArray2.put(tripTrail.toJson());
            }
            json.put("trail", jsonArray2);
            // Up to three attempts, stopping early when the job is cancelled
            for (int i = 0; i < 3; i++) {
                // Cancellation is checked only before each attempt, not during a request.
                if (cancelSignal.isCancelled()) {
                    return null;
                }
                RawPayload rawPayload = ((SdkHttp.SdkHttpFunctionProvider) SdkHttp.provider).postDefaultTimeout("speedLimit", context, "https://sdk-api.sampledrive.example/v2/posted_speed_limit", json, str);
                // rawPayload.type holds the HTTP status; any other status moves straight to the
                // next attempt, with no delay.
                if (rawPayload.type == 200) {
                    return rawPayload.payload;
                }
                if (rawPayload.type == 204) {
                    return new byte[0];
                }
            }
            return null;
        } catch (JSONException e) {
            SdkUtils.logMessage("SpeedLimitFetcher", "getSpeedLimits", Log.ERROR, SdkUtils.startStringBuilder("getSpeedLimit error:").append(e.getMessage()).toString(), new Object[0]);
            return null;
        }
    }
}
