/*
 * Keeps a started flag so that start and stop call the subclass hooks only when the state actually
 * changes; repeated calls do nothing. registerSensor attaches this listener with the worker
 * handler, so sensor callbacks run on that thread. unregisterSensors removes every registration of
 * this listener in one call.
 */
package app.detection;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;
import app.util.SdkUtils;

/**
 * Base for sensor listeners. Subclasses register in startSensors, and events arrive on the shared
 * ThreadHandlers.workerHandler.
 */
public abstract class BaseMotionManager implements SensorEventListener {
  /**
   * Equals 1,000,000; the cast is needed because Math.pow returns a double.
   */
  public static final int MICROS_PER_UNIT = (int) Math.pow(10, 6);

  public Context context;
  public SensorManager sensorManager;
  public Handler handler;
  public boolean started;
  public abstract void startSensors();
  public abstract void stopSensors();

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  public BaseMotionManager(Context context) {
    this.context = context.getApplicationContext();
    this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    this.handler = ThreadHandlers.workerHandler;
  }

  /**
   * started is set only after startSensors returns, so if startSensors throws, the manager stays
   * marked as stopped.
   */
  public void start() {
    if (isStarted()) {
      return;
    }

    startSensors();
    this.started = true;
    SdkUtils.logMessage("BaseMotionManager", "start",
        Log.DEBUG,
        String.valueOf(this.getClass()) + ":Started motion updates");
  }

  public synchronized boolean isStarted() {
    return started;
  }

  public void stop() {
    if (!isStarted()) {
      return;
    }
    stopSensors();

    this.started = false;
  }

  /**
   * The returned boolean reports whether the sensor manager accepted the registration for the
   * default sensor of that type.
   */
  public synchronized boolean registerSensor(int sensorType, int samplingPeriodUs) {
    return sensorManager.registerListener(this,
        sensorManager.getDefaultSensor(sensorType),
        samplingPeriodUs,
        handler);
  }

  public synchronized void unregisterSensors() {
    sensorManager.unregisterListener(this);
  }

  /**
   * Returns true at the first NaN found; an empty array returns false.
   */
  public boolean hasNaN(float[] values) {
    for (float f : values) {
      if (Float.isNaN(f)) {
        return true;
      }
    }
    return false;
  }
}
