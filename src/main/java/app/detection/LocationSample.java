/*
 * Mutable location sample with two export forms, a camelCase map and a snake_case JSONObject,
 * which differ in how rawSpeed is stored.
 */
package app.detection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONException;

public class LocationSample {

  public double latitude;
  public double longitude;
  public long speedLimitBeginTimestamp;
  public double rawSpeed;
  public int course;

  public Map<String, Object> toMap() {
    final Map<String, Object> map = new HashMap<String, Object>();
    map.put("speedLimitBeginTimestamp", speedLimitBeginTimestamp);
    map.put("latitude", latitude);
    map.put("longitude", longitude);
    // The map stores rawSpeed times one million truncated to int, so 12.5 becomes 12500000; the
    // JSON keeps the raw double.
    map.put("rawSpeed", (int) (rawSpeed * 1e6));
    map.put("course", course);
    return map;
  }

  public JSONObject toJson() {
    try {
      JSONObject json = new JSONObject();
      json.put("latitude", latitude);
      json.put("longitude", longitude);
      json.put("speed_limit_begin_timestamp", speedLimitBeginTimestamp);
      json.put("course", course);
      json.put("raw_speed", rawSpeed);
      return json;
    } catch (JSONException e) {
      // Returns null rather than a partially filled object.
      return null;
    }
  }
}
