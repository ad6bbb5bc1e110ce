/*
 * Probes the device for motion sensors and GPS and records each capability as a small map under
 * its name. detect asks SensorManager for the default accelerometer, magnetometer, gravity,
 * gyroscope and proximity sensors, and asks PackageManager for the GPS feature. It stores each
 * result through setAvailability. The availability accessors read the "available" entry back out
 * of those maps.
 */
package app.detection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

  /**
   * Maps a capability name to its properties: always an "available" Boolean, plus any extra values
   * such as the accelerometer's maxRange string.
   */
  public Map<String, Map<String, Object>> availabilityByName;

  public DeviceInfo() {
    availabilityByName = new HashMap<>();
  }

  @SuppressWarnings("MagicNumber")
  public static DeviceInfo detect(Context context) {
    DeviceInfo deviceInfo = new DeviceInfo();
    SensorManager sensorManager =
        (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (accelerometer != null) {
      // Formats the range with at most four decimals and a dot separator whatever the device
      // locale. For example, 39.22631 becomes "39.2263" and 19.6 stays "19.6".
      DecimalFormat df = new DecimalFormat("#.####",
          new DecimalFormatSymbols(Locale.US));

      Map<String, String> param = new HashMap<>();
      param.put("maxRange", df.format(accelerometer.getMaximumRange()));
      deviceInfo.setAvailability("accelerometer", true, param);
    } else {
      deviceInfo.setAvailability("accelerometer", false, null);
    }

    boolean magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    deviceInfo.setAvailability("magnetometer", magnetometer, null);

    boolean gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null;
    deviceInfo.setAvailability("gravity", gravity, null);

    boolean gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    deviceInfo.setAvailability("gyroscope", gyroscope, null);

    boolean proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null;
    deviceInfo.setAvailability("proximity", proximitySensor, null);

    PackageManager pm = context.getPackageManager();
    boolean gps = pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    deviceInfo.setAvailability("gps", gps, null);

    return deviceInfo;
  }

  public final void setAvailability(String field, boolean available,
      Map<String, String> param) {
    // A fresh map replaces any earlier entry for the same name; param keys are merged after
    // "available", so a param named "available" would override it.
    Map<String, Object> capabilityMap = new HashMap<>();
    capabilityMap.put("available", available);
    if (param != null) {
      capabilityMap.putAll(param);
    }
    availabilityByName.put(field, capabilityMap);
  }

  public boolean isGpsAvailable() {
    return isAvailable("gps");
  }

  public final boolean isAvailable(String name) {
    // The name must already have been recorded, as detect does for all six names; the stored
    // Object is cast and unboxed to boolean.
    return (boolean) availabilityByName.get(name).get("available");
  }

  public boolean isGyroscopeAvailable() {
    return isAvailable("gyroscope");
  }

  public boolean isAccelerometerAvailable() {
    return isAvailable("accelerometer");
  }

  @Override
  public int hashCode() {
    return availabilityByName.hashCode();
  }
}
