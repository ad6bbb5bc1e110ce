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

  /**
   * Sends the trip's stored features plus its first and last GPS fix for classification. Returns
   * the parsed response body on status 200 and null on any other status. An empty
   * TripAdditionalInfo result makes get(0) throw IndexOutOfBoundsException, which is not caught
   * here.
   */
  public k.b.d_2 fetchDvpPrediction(Context context, CentralDataStore centralDataStore, Trip trip) {

    SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);

    k.b.d_2 dvpFeatures;
    ArrayList tripAdditionalInfos =
        centralDataStore.getDataPoints(TripAdditionalInfo.class, trip.timestamp, trip.timestampEnd, 1);

    try {
      dvpFeatures = new k.b.d_2(((TripAdditionalInfo) tripAdditionalInfos.get(0)).tripFeaturesForDvp);
      k.b.d_2 startLocationPoint =
          locationPointPayload(centralDataStore, trip, CentralDataStore.SortOrder.ASC);
      k.b.d_2 endLocationPoint =
          locationPointPayload(centralDataStore, trip, CentralDataStore.SortOrder.DESC);

      // A point is empty when the trip window holds no GPS fix. The request is then refused before
      // any network call.
      if (startLocationPoint.b() == 0 || endLocationPoint.b() == 0) {
        throw new IllegalArgumentException("Empty location points were found");
      }

      k.b.d_2 dvpPredictionRequest = new k.b.d_2();
      dvpPredictionRequest.b("dvp_version", cdetectorlibJNI.s609cb12());
      dvpPredictionRequest.b("driver_id", sdkPreferences.getDriverId());
      dvpPredictionRequest.b("user_id", sdkPreferences.getUserInfo().userId);
      dvpPredictionRequest.b("device_type", trip.deviceType);
      dvpPredictionRequest.b("timestamp", trip.timestamp);
      dvpPredictionRequest.b("timestamp_end", trip.timestampEnd);
      dvpPredictionRequest.b("dvp_features", dvpFeatures);
      dvpPredictionRequest.b("sdk_build_number", trip.buildNumber);
      dvpPredictionRequest.b("start_location", startLocationPoint);
      dvpPredictionRequest.b("end_location", endLocationPoint);
      dvpPredictionRequest.b("timezone", TimeZone.getDefault().getID());

      String authToken = sdkPreferences.getUserInfo().authToken;

      RawPayload response =
          ((SdkHttp.DefaultClient) SdkHttp.instance).post("dvpFeatureGeneration", context,
              "https://sdk-api.veloxa.example/sdk/v1/dvp_classify", dvpPredictionRequest, authToken);
      if (response.type == 200) {
        return new k.b.d_2(new String(response.payload, Charset.forName("UTF-8")));
      } else {
        SdkUtils.logMessage("DvpPredictionFetcher", "getDvpPredictionResponse", Log.DEBUG,
            "HTTP Response: " + response.type, new Object[0]);
        return null;
      }

    } catch (k.b.b_2 e) {
      // Parse errors are reported and then surfaced as IllegalArgumentException, so callers see
      // one exception type.
      ErrorReporter.report(e);
      throw new IllegalArgumentException("Error parsing or adding values to payload");
    }
  }

  /**
   * Only one point is fetched: ASC gives the earliest fix in the trip window, DESC the latest.
   * With no fix, an empty object is returned.
   */
  public final k.b.d_2 locationPointPayload(CentralDataStore centralDataStore, Trip trip,
      CentralDataStore.SortOrder order) throws k.b.b_2 {
    List<GPS> gpsPointList =
        centralDataStore.getSortedDataPoints(GPS.class, trip.timestamp, trip.timestampEnd, 1, order);

    k.b.d_2 locationPoint = new k.b.d_2();
    if (!gpsPointList.isEmpty()) {
      locationPoint.a("latitude", gpsPointList.get(0).latitude);
      locationPoint.a("longitude", gpsPointList.get(0).longitude);
    }
    return locationPoint;
  }
}
