package app.detection;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.SdkHttp;
import com.gallevo.sdk.detection.SdkHttp.SdkHttpFunctionProvider;
import com.gallevo.sdk.utilities.GallevoContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import app.util.SdkUtils;
import kotlinx.coroutines.Job;

/**
 * Sends batches of data points to the queue named by the SDK key (its sqsUrl), as one JSON
 * message per batch signed with the key's access key id.
 */
public class SqsUploader {
  public static final String LOG_TAG = "SqsUploader";

  public final Context context;
  public final String applicationId;
  public final String driverId;
  public final String userId;
  public final SdkKey sdkKey;
  public final BasicAWSCredentials credentials;
  /**
   * Bytes of every message the queue accepted, over the life of this uploader.
   */
  public long bytesSent;

  public SqsUploader(Context context, String applicationId, String driverId, String userId,
                     SdkKey sdkKey, BasicAWSCredentials credentials) {
    this.context = context;
    this.applicationId = applicationId;
    this.driverId = driverId;
    this.userId = userId;
    this.sdkKey = sdkKey;
    this.credentials = credentials;
  }

  /**
   * Returns null when the key names no queue.
   */
  public static SqsUploader create(String applicationId, String driverId, String userId,
                                   SdkKey sdkKey, BasicAWSCredentials credentials) {
    if (sdkKey == null || sdkKey.sqsUrl == null) {
      SdkUtils.logMessage(LOG_TAG, "create", Log.DEBUG, "No queue url in the sdk key");
      return null;
    }
    return new SqsUploader(GallevoContentProvider.appContext, applicationId, driverId, userId, sdkKey, credentials);
  }

  /**
   * Sends the points as one message. Returns the newest timestamp sent, or -1 when nothing was
   * sent (cancelled, an empty batch, or the queue refused it).
   */
  public long uploadDataPoints(List<? extends DataPoint> points, Job job) {
    if (points.isEmpty() || (job != null && job.isCancelled())) {
      return -1L;
    }
    long watermark = -1L;
    String body;
    try {
      JSONArray items = new JSONArray();
      for (DataPoint point : points) {
        JSONObject item = new JSONObject();
        for (Map.Entry<String, Object> entry : point.asMapForUpload().entrySet()) {
          // wrap turns nested maps and lists (a trip summary's trip, events, trail) into JSON
          item.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
        items.put(item);
        watermark = Math.max(watermark, point.timestamp);
      }
      JSONObject message = new JSONObject();
      message.put("applicationId", applicationId);
      message.put("driverId", driverId);
      message.put("userId", userId);
      message.put("awsHandle", sdkKey.awsHandle);
      message.put("awsRegion", sdkKey.awsRegion);
      message.put("dataType", points.get(0).getClass().getSimpleName());
      message.put("dataPoints", items);
      body = message.toString();
    } catch (JSONException e) {
      SdkUtils.logMessage(LOG_TAG, "uploadDataPoints", Log.DEBUG,
          "Unable to build message: " + e.getMessage());
      return -1L;
    }
    SdkHttpFunctionProvider http = (SdkHttpFunctionProvider) SdkHttp.provider;
    RawPayload response = http.postDefaultTimeout("upload", context, sdkKey.sqsUrl, body,
        credentials.getAWSAccessKeyId());
    if (response == null || response.type != 200) {
      SdkUtils.logMessage(LOG_TAG, "uploadDataPoints", Log.DEBUG,
          "Upload failed with status: %d", response == null ? -1 : response.type);
      return -1L;
    }
    bytesSent += body.length();
    return watermark;
  }
}
