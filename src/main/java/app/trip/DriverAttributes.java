/*
 * Holds driver attributes as string key/value pairs together with a separate custom-attribute
 * count, and converts them to and from JSON. toJson writes the keys "numCustomAttributes" and
 * "attributes", which are the keys the JSONObject constructor reads, so its output can be parsed
 * back. getAttributesJsonString writes only the map. getPriorityLevel interprets the "Priority"
 * entry.
 */
package app.trip;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.SdkUtils;

public class DriverAttributes {
    public HashMap<String, String> attributes = new HashMap<>();

    public int numCustomAttributes = 0;

    // JSON of the attributes only, used for upload.
    public String getAttributesJsonString() {
        // Returns null instead of throwing when building the JSON fails, so callers must check for
        // null.
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key : attributes.keySet()) {
                jsonObject.put(key, attributes.get(key));
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            SdkUtils.logMessage("GallevoDriverAttributes",
                    "getJsonForUpload",
                    Log.DEBUG,
                    "GallevoDriverAttributes.getAttributesJsonString() error: %s",
                    new Object[]{e.getMessage()});
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        try {
            // The count is stored as given; it is not derived from the map's size.
            result.put("numCustomAttributes", numCustomAttributes);
            JSONObject attrJson = new JSONObject();
            for (String key : attributes.keySet()) {
                attrJson.put(key, attributes.get(key));
            }
            result.put("attributes", attrJson);

            return result;
        } catch (JSONException e) {
            SdkUtils.logMessage("GallevoDriverAttributes",
                    "toJson",
                    Log.DEBUG,
                    "GallevoDriverAttributes.toJson() error: %s",
                    new Object[]{e.getMessage()});
            return null;
        }
    }

    public DriverAttributes() {}

    /**
     * Throws JSONException if either key is missing or has the wrong type. Entries are added to
     * the existing map, which is empty for a newly constructed object.
     */
    public DriverAttributes(JSONObject jsonMessage) throws JSONException {
        this.numCustomAttributes = jsonMessage.getInt("numCustomAttributes");
        JSONObject attributes = jsonMessage.getJSONObject("attributes");
        Iterator<String> iter = attributes.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // getString also accepts non-string JSON values and converts them to strings, so a
            // number 2 is stored as "2".
            this.attributes.put(key, attributes.getString(key));
        }
    }

    public PriorityLevel getPriorityLevel() {
        String priority = attributes.get("Priority");
        if (priority == null) {
            return PriorityLevel.LEVEL_DEFAULT;
        }

        // A non-numeric value such as "high" makes Integer.valueOf throw NumberFormatException.
        // Examples: "1" gives LEVEL_1, while "0", "7" or a missing entry give LEVEL_DEFAULT.
        int priorityLevel = Integer.valueOf(priority).intValue();
        switch (priorityLevel) {
            case 0:
                return PriorityLevel.LEVEL_DEFAULT;
            case 1:
                return PriorityLevel.LEVEL_1;
            default:
                return PriorityLevel.LEVEL_DEFAULT;
        }
    }

    @Override
    public boolean equals(Object object) {
        // Uses instanceof, so a subclass instance can equal a DriverAttributes. Both the map
        // contents and the count must match.
        boolean response = object instanceof DriverAttributes;
        if (response) {
            DriverAttributes other = (DriverAttributes) object;
            return attributes.equals(other.attributes) && (numCustomAttributes == other.numCustomAttributes);
        }
        return response;
    }

    @Override
    public int hashCode() {
        int result = attributes.hashCode();
        // Combines the map hash and the count with XOR, so equal objects get equal hashes.
        result = numCustomAttributes ^ result;
        return result;
    }

    public enum PriorityLevel {
        LEVEL_DEFAULT(0),
        LEVEL_1(1);

        public int value;
        PriorityLevel(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the numeric value rather than the constant name, for example "1" for
            // LEVEL_1.
            return Integer.toString(value);
        }
    }
}
