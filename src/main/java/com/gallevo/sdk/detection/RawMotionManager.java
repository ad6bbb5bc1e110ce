/*
 * Reads raw motion from three device sensors and turns each reading into a data object posted as a
 * task to a handler. startSensors registers the accelerometer and rotation vector at one period
 * and pressure at a slower one, and stopSensors unregisters them. Each event is checked, given a
 * millisecond-based timestamp and converted: accelerometer axes are copied, pressure is copied,
 * and the rotation quaternion becomes roll, pitch and yaw. All three methods are synchronized on
 * the manager, so starting, stopping and event handling do not interleave.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Log;

import app.util.SdkUtils;
import app.detection.AccelerometerUpdateTask;
import app.detection.AccidentMotionTask;
import app.detection.BarometerUpdateTask;
import app.detection.BaseMotionManager;
import app.detection.ThreadHandlers;

import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.Barometer;
import com.gallevo.sdk.data.RawAccelerometer;

/**
 * This class is responsible for collecting raw motion data from the device sensors.
 */
public class RawMotionManager extends BaseMotionManager {

  /**
   * Listener interface to receive callbacks on motion data updates.
   */
  public interface MotionSink {
  }

  public MotionSink listener;

  public RawMotionManager(Context context, MotionSink listener) {
    super(context);
    this.listener = listener;
  }

  @Override
  public synchronized void startSensors() {
    SdkUtils.logMessage("RawMotionManager", "handleStart", Log.DEBUG, "Started motion updates", new Object[0]);

    float desiredAccDT = 0.01f;
    // The interval in seconds is scaled by MICROS_PER_UNIT and cast to int, which drops any
    // fraction.
    int period = (int) (desiredAccDT * MICROS_PER_UNIT);

    // Accelerometer and rotation vector share the fast period; pressure is registered below at 0.2
    // / 0.01 = 20 times that interval.
    registerSensor(Sensor.TYPE_ACCELEROMETER, period);
    registerSensor(Sensor.TYPE_ROTATION_VECTOR, period);

    desiredAccDT = 0.2f;
    period = (int) (desiredAccDT * MICROS_PER_UNIT);

    registerSensor(Sensor.TYPE_PRESSURE, period);
  }

  @Override
  public synchronized void stopSensors() {
    // Sensors are unregistered before the log line, so no further events should arrive once the
    // stop is logged.
    unregisterSensors();

    SdkUtils.logMessage("RawMotionManager", "handleStop", Log.DEBUG, "Stopped motion updates", new Object[0]);
  }

  @Override
  public synchronized void onSensorChanged(SensorEvent event) {
    // check arguments
    if (event == null || event.values == null || hasNaN(event.values)) {
      // Dropping a reading with a null array or any NaN means no task is posted for it, so
      // consumers never receive NaN components.
      return;
    }

    Runnable motionTask = null;
    // SensorEvent timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds
    // (5,000,000,000 ns → 5,000 ms) before Clock converts it.
    long timestamp = Clock.fromSensorTimestamp(event.timestamp / 1000000L);
    switch (event.sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER: {
        RawAccelerometer accelData = new RawAccelerometer();
        // Indices 0 to 2 are the x, y and z axes of the reading.
        accelData.accelerationX = event.values[0];
        accelData.accelerationY = event.values[1];
        accelData.accelerationZ = event.values[2];
        accelData.timestamp = timestamp;
        motionTask = new AccelerometerUpdateTask(this, accelData);
      } break;

      case Sensor.TYPE_PRESSURE: {
        Barometer data = new Barometer();
        data.pressure = event.values[0];
        data.timestamp = timestamp;
        motionTask = new BarometerUpdateTask(this, data);
      } break;

      case Sensor.TYPE_ROTATION_VECTOR: {
        // Get quaternion values from the event.
        final float qx = event.values[0];
        final float qy = event.values[1];
        final float qz = event.values[2];
        float qw;
        if (event.values.length >= 4) {
          qw = event.values[3];
        } else {
          // event.values[3] may be missing. Compute the quaternion without it.
          qw = 1.0f - (qx * qx) - (qy * qy) - (qz * qz);
          // From a unit quaternion, w² = 1 − x² − y² − z². For example, x = 0.6 and y = z = 0
          // gives 0.64, so w = 0.8. A result at or below zero from rounding is clamped to 0.
          qw = (qw > 0.0f) ? (float) Math.sqrt(qw) : 0.0f;
        }

        // Layout is w, x, y, z, so index 0 is w in the formulas below.
        float[] quaternion = new float[] { qw, qx, qy, qz };

        // Convert quaternion to Euler angles in radians.
        double[] eulerAngles = new double[3];
        float sgqw = quaternion[0] * quaternion[0];
        float sgqx = quaternion[1] * quaternion[1];
        float sgqy = quaternion[2] * quaternion[2];
        float sgqz = quaternion[3] * quaternion[3];
        // Roll = atan2(2(y·w + x·z), w² − x² − y² + z²). The identity quaternion (1, 0, 0, 0)
        // gives atan2(0, 1) = 0.
        eulerAngles[0] = Math.atan2((quaternion[2] * quaternion[0] + quaternion[1] * quaternion[3]) * 2.0f,
            -sgqx - sgqy + sgqz + sgqw);
        // Pitch = asin(−2(y·z − x·w)), which is 0 for the identity quaternion.
        eulerAngles[1] = Math.asin(-((quaternion[2] * quaternion[3] - quaternion[1] * quaternion[0]) * 2.0f));
        // Yaw = atan2(2(z·w + x·y), w² − x² + y² − z²), which is also 0 for the identity
        // quaternion.
        eulerAngles[2] = Math.atan2((quaternion[3] * quaternion[0] + quaternion[1] * quaternion[2]) * 2.0f,
            -sgqx + sgqy - sgqz + sgqw);

        AccidentMotion.Builder builder = new AccidentMotion.Builder();
        builder.roll = eulerAngles[0];
        builder.pitch = eulerAngles[1];
        builder.yaw = eulerAngles[2];
        builder.timestamp = timestamp;
        motionTask = new AccidentMotionTask(this, builder.build());
      } break;

      default:
        // ignore other sensor events. nothing to do.
    }

    // motionTask stays null for any other sensor type, so those events post nothing.
    if (motionTask != null) {
      ThreadHandlers.postToHandler(context, motionTask);
    }
  }

}
