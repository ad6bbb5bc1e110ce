package app.detection;

import app.util.SdkUtils;
import android.content.Context;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.detection.SdkHttp;

import java.util.List;

public class SpeedLimitFetcher {
    public SpeedLimitFetcher() {
    }

    /**
     * Returns the body on 200 and an empty array on 204. It returns null on cancellation, on a
     * JSON error, or after three attempts that got any other status.
     */
    public byte[] fetchSpeedLimits(CentralDataStore dataStore, Trip trip, Context context, List<TripTrail> list, f.a.ia cancelSignal) {
        SdkPreferences instance = SdkPreferences.getInstance(context);
        Configuration configuration = instance.getConfiguration();
        String str = configuration.apiKey;
        try {
            k.b.d_2 json = new k.b.d_2();
            json.b("timestamp", trip.timestamp);
            json.b("driver_id", instance.getDriverId());
            // The query points cover the trip from timestamp to timestampEnd, along with the given
            // trail.
            List<LocationSample> computeSpeedLimitQueryPoints = SdkUtils.computeSpeedLimitQueryPoints(dataStore, trip.timestamp, trip.timestampEnd, list);
            k.b.a_2 jsonArray = new k.b.a_2();
            for (LocationSample locationSample : computeSpeedLimitQueryPoints) {
                jsonArray.a.add(locationSample.toJson());
            }
            json.b("speed_limit_query_points", jsonArray);
            k.b.a_2 jsonArray2 = new k.b.a_2();
            for (TripTrail tripTrail : list) {
                jsonArray2.a.add(tripTrail.toJson());
            }
            json.b("trail", jsonArray2);
            // Up to three attempts, stopping early when the job is cancelled
            for (int i = 0; i < 3; i++) {
                // Cancellation is checked only before each attempt, never during a request.
                if (((f.a.na) cancelSignal).m()) {
                    return null;
                }
                // Any other status is retried at once, with no delay between attempts.
                RawPayload rawPayload = ((SdkHttp.ClientImpl) SdkHttp.client).postDefaultTimeout("speedLimit", context, "https://sdk-api.sampledrive.example/v2/posted_speed_limit", json, str);
                if (rawPayload.type == 200) {
                    return rawPayload.payload;
                }
                if (rawPayload.type == 204) {
                    return new byte[0];
                }
            }
            return null;
        } catch (k.b.b_2 e) {
            SdkUtils.logMessage("SpeedLimitFetcher", "getSpeedLimits", 6, c.a.a.a.a_2.a(e, SdkUtils.startStringBuilder("getSpeedLimit error:")), new Object[0]);
            return null;
        }
    }
}
