package app.detection;

import java.util.HashMap;
import java.util.Map;

import app.json.JsonMessage;
import app.json.JsonMessageException;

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
    // Stores raw speed as integer micro-units: 12.5 becomes 12500000, and the cast truncates.
    map.put("rawSpeed", (int) (rawSpeed * 1e6));
    map.put("course", course);
    return map;
  }

  public JsonMessage toJson() {
    try {
      JsonMessage json = new JsonMessage();
      json.putDouble("latitude", latitude);
      json.putDouble("longitude", longitude);
      json.put("speed_limit_begin_timestamp", speedLimitBeginTimestamp);
      json.put("course", course);
      json.putDouble("raw_speed", rawSpeed);
      return json;
    } catch (JsonMessageException e) {
      // Returns null rather than throwing when a field cannot be stored.
      return null;
    }
  }
}
