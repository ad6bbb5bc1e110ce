package app.trip;

import android.util.Log;

import com.gallevo.sdk.GallevoDriveDetectionMode;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.SdkUtils;

/**
 * Configuration class for the SDK.
 */

public class SdkConfiguration {
    /** SDK key. */
    public String sdkKey; // Should not be null

    /** Drive detection mode. */
    public GallevoDriveDetectionMode driveDetectionMode; // Should not be null

    /** Driver identifier for the driver using the application. */
    public String driverId; // Should not be null

    /** Driver attributes. */
    public DriverAttributes driverAttributes = new DriverAttributes();

    /**
     * Creates a configuration.
     *
     * @param sdkKey The SDK key.
     * @param driverId Driver Identifier used to identify the registered user.
     * @param driveDetectionMode The mode of drive detection.
     */
    public SdkConfiguration(String sdkKey,
                            String driverId,
                            GallevoDriveDetectionMode driveDetectionMode) {
        // Only this constructor checks the three required fields. Values set through the public
        // fields or the JSON constructor are not checked.
        if (sdkKey == null) {
            throw new NullPointerException("sdkKey  must not be null");
        }
        if (driverId == null) {
            throw new NullPointerException("driverId  must not be null");
        }
        if (driveDetectionMode == null) {
            throw new NullPointerException("driveDetectionMode  must not be null");
        }

        this.sdkKey = sdkKey;
        this.driverId = driverId;
        this.driveDetectionMode = driveDetectionMode;
    }

    /**
     * Creates a configuration from a JsonMessage
     * @param jsonMessage A serialized object for construction
     */
    public SdkConfiguration(JSONObject jsonMessage) throws JSONException {
        // These keys must match the ones toJson writes. A mode name that
        // GallevoDriveDetectionMode does not define makes valueOf throw.
        this.sdkKey = jsonMessage.getString("sdkKey");
        this.driverId = jsonMessage.getString("driverId");
        this.driveDetectionMode =
                GallevoDriveDetectionMode.valueOf(jsonMessage.getString("driveDetectionMode"));
        this.driverAttributes = new DriverAttributes(jsonMessage.getJSONObject("driverAttributes"));
    }

    /**
     * Returns null instead of throwing when any put fails, after logging the error at debug level.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("sdkKey", sdkKey);
            result.put("driverId", driverId);
            result.put("driveDetectionMode", driveDetectionMode.name());
            result.put("driverAttributes", driverAttributes.toJson());
            return result;
        } catch (JSONException e) {
            SdkUtils.logMessage("GallevoConfiguration",
                    "toJson",
                    Log.DEBUG,
                    "GallevoConfiguration.toJson() error: %s",
                    new Object[]{e.getMessage()});
            return null;
        }
    }

    /**
     * Sets driver attributes; {@code null} sets empty attributes.
     *
     * @param driverAttributes Driver attributes to be stored.
     */
    public void setDriverAttributes(DriverAttributes driverAttributes) {
        // Substitutes empty attributes for null, so toJson can call driverAttributes.toJson
        // without a null check.
        if (driverAttributes == null) {
            driverAttributes = new DriverAttributes();
        }
        this.driverAttributes = driverAttributes;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares. sdkKey, driverId and
        // driveDetectionMode must be non-null here.
        int result = sdkKey.hashCode();
        result = 31 * result + driverId.hashCode();
        result = 31 * result + (driverAttributes == null ? 0 : driverAttributes.hashCode());
        result = 31 * result + driveDetectionMode.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SdkConfiguration.class != o.getClass()) return false;

        SdkConfiguration that = (SdkConfiguration) o;

        if (!sdkKey.equals(that.sdkKey)) return false;
        if (!driverId.equals(that.driverId)) return false;
        if (driverAttributes != null ? !driverAttributes.equals(that.driverAttributes) : that.driverAttributes != null) {
            return false;
        }
        // Enum constants are compared by identity.
        return driveDetectionMode == that.driveDetectionMode;
    }
}
