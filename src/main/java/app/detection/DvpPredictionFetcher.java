/*
 * Requests a classification for one finished trip from a remote HTTP endpoint. It takes the trip's
 * precomputed feature JSON from the first TripAdditionalInfo in the trip's time window. It also
 * takes the earliest and latest GPS fixes, found by sorted single-point queries. These are posted
 * with driver and trip metadata, using the configured SDK key as the auth token. A 200 reply is
 * parsed as JSON and returned; any other status is logged and null is returned.
 */
package app.detection;

import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripAdditionalInfo;
import com.gallevo.sdk.detection.SdkHttp;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DvpPredictionFetcher {

  public org.json.JSONObject fetchDvpPrediction(Context context, CentralDataStore centralDataStore, Trip trip) {

    SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);

    org.json.JSONObject dvpFeatures;
    ArrayList tripAdditionalInfos =
        centralDataStore.queryDataPoints(TripAdditionalInfo.class, trip.timestamp, trip.timestampEnd, 1);

    try {
      // At least one TripAdditionalInfo must exist in the window, since element 0 is read
      // directly; its feature string must be valid JSON or the catch below turns the failure into
      // IllegalArgumentException.
      dvpFeatures = new org.json.JSONObject(((TripAdditionalInfo) tripAdditionalInfos.get(0)).tripFeaturesForDvp);
      org.json.JSONObject startLocationPoint =
          locationPointPayload(centralDataStore, trip, CentralDataStore.SortOrder.ASC);
      org.json.JSONObject endLocationPoint =
          locationPointPayload(centralDataStore, trip, CentralDataStore.SortOrder.DESC);

      // A trip with no GPS fix in its window gets empty objects from locationPointPayload, and it
      // is rejected here before any request is sent.
      if (startLocationPoint.length() == 0 || endLocationPoint.length() == 0) {
        throw new IllegalArgumentException("Empty location points were found");
      }

      org.json.JSONObject dvpPredictionRequest = new org.json.JSONObject();
      dvpPredictionRequest.put("dvp_version", cdetectorlibJNI.s609cb12());
      dvpPredictionRequest.put("driver_id", sdkPreferences.getDriverId());
      dvpPredictionRequest.put("user_id", sdkPreferences.getConfiguration().driverId);
      dvpPredictionRequest.put("device_type", trip.deviceType);
      dvpPredictionRequest.put("timestamp", trip.timestamp);
      dvpPredictionRequest.put("timestamp_end", trip.timestampEnd);
      dvpPredictionRequest.put("dvp_features", dvpFeatures);
      dvpPredictionRequest.put("sdk_build_number", trip.buildNumber);
      dvpPredictionRequest.put("start_location", startLocationPoint);
      dvpPredictionRequest.put("end_location", endLocationPoint);
      dvpPredictionRequest.put("timezone", TimeZone.getDefault().getID());

      String authToken = sdkPreferences.getConfiguration().sdkKey;

      RawPayload response =
          ((SdkHttp.SdkHttpFunctionProvider) SdkHttp.provider).postDefaultTimeout("dvpFeatureGeneration", context,
              "https://sdk-api.veloxa.example/sdk/v1/dvp_classify", dvpPredictionRequest, authToken);
      if (response.type == 200) {
        // The body is decoded as UTF-8 before parsing; a malformed body also lands in the catch
        // below.
        return new org.json.JSONObject(new String(response.payload, Charset.forName("UTF-8")));
      } else {
        SdkUtils.logMessage("DvpPredictionFetcher", "getDvpPredictionResponse", Log.DEBUG,
            "HTTP Response: " + response.type, new Object[0]);
        return null;
      }

    } catch (org.json.JSONException e) {
      // Build and parse failures are reported, then rethrown as unchecked
      // IllegalArgumentException, so callers handle one exception type.
      ErrorReporter.report(e);
      throw new IllegalArgumentException("Error parsing or adding values to payload");
    }
  }

  /**
   * Returns the first GPS fix in the trip window for the given order, as latitude and longitude,
   * or an empty object when there is none. ASC gives the start of the trip and DESC the end.
   */
  public final org.json.JSONObject locationPointPayload(CentralDataStore centralDataStore, Trip trip,
      CentralDataStore.SortOrder order) throws org.json.JSONException {
    List<GPS> gpsPointList =
        centralDataStore.getDataPointsSorted(GPS.class, trip.timestamp, trip.timestampEnd, 1, order);

    org.json.JSONObject locationPoint = new org.json.JSONObject();
    if (!gpsPointList.isEmpty()) {
      locationPoint.put("latitude", gpsPointList.get(0).latitude);
      locationPoint.put("longitude", gpsPointList.get(0).longitude);
    }
    return locationPoint;
  }
}
