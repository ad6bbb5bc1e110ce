/*
 * Abstract contract for a component that handles incoming intents, exposes its state as a JSON
 * object, lists its permissions, reports a MetricType status and is shut down through onTearDown.
 */
package app.detection;

import android.content.Intent;

import com.gallevo.sdk.detection.MetricType;

import java.util.List;

public abstract class IntentHandler {
  public abstract void onTearDown();
  public abstract void handleIntent(Intent intent);
  public abstract org.json.JSONObject createStore();
  public abstract List<String> getPermissions();
  public abstract MetricType getStatus();
}
