/*
 * Turns Android sensor callbacks into periodic Motion samples. Under the object lock,
 * onSensorChanged updates one shared Motion.Builder along with the gravity, magnetic and
 * rotation-matrix state, derives orientation from gravity and magnetic field, and rotates linear
 * acceleration by that matrix. A single-thread scheduled executor runs MotionSampler at the
 * accelerometer period; each run builds a snapshot under the same lock, stamps it with the current
 * time and posts it to the handler for dispatch. startSensors must run before stopSensors, which
 * cancels the sampler and clears the gravity and magnetic state.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Log;

import app.detection.AccelerometerSmoother;
import app.detection.BaseMotionManager;
import app.detection.LoggingScheduledExecutor;
import app.detection.MotionDispatchTask;
import app.detection.NamedThreadFactory;
import app.detection.ThreadHandlers;
import app.util.SdkUtils;

import com.gallevo.sdk.data.Motion;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MotionManager extends BaseMotionManager {
    public MotionListener listener;
    public LoggingScheduledExecutor executorService;
    public int accelerometerFrequency;
    public ScheduledFuture<?> motionTask;
    public AccelerometerSmoother smoother;
    /**
     * gravity and magnetic stay null until their first readings (or the magnetic fallback), and
     * updateOrientation builds no new matrix until both are set.
     */
    public float[] gravity = null;
    public float[] magnetic = null;
    /**
     * Row-major 3x3 matrix from SensorManager.getRotationMatrix; it is null until the first
     * success and is kept across stopSensors.
     */
    public float[] rotationMatrix = null;
    /**
     * One builder is shared by all sensor updates, and each field keeps its last value until that
     * sensor reports again, so a snapshot combines the latest reading of every sensor.
     */
    public Motion.Builder motionBuilder = new Motion.Builder();

    public interface MotionListener {
    }

    public class MotionSampler implements Runnable {
        /**
         * The argument is ignored; startSensors passes null.
         */
        public MotionSampler(MotionDispatcher motionDispatcher) {
        }

        public MotionManager getManager() {
            return MotionManager.this;
        }

        @Override
        public void run() {
            Motion motion = MotionManager.snapshotMotion(MotionManager.this);
            motion.timestamp = Clock.now();
            // Building happens under the manager's lock via getMotion, and dispatch is handed to
            // the handler thread, so the executor thread only samples.
            ThreadHandlers.postToHandler(MotionManager.this.context, new MotionDispatchTask(this, motion));
        }
    }

    public static Motion snapshotMotion(MotionManager motionManager) {
        return motionManager.getMotion();
    }

    public static MotionListener getListener(MotionManager motionManager) {
        return motionManager.listener;
    }

    /**
     * Refreshes the rotation matrix R when both gravity and magnetic vectors exist, then derives
     * angles from whichever matrix is current: pitch = asin(-R[5]), roll = atan2(R[2], R[8]) and
     * yaw = atan2(R[3], R[4]). For the identity matrix all three are 0.
     */
    public final void updateOrientation() {
        float[] fArr = this.gravity;
        if (fArr != null) {
            float[] magnetic = this.magnetic;
            if (magnetic != null) {
                float[] fArr2 = new float[9];
                // If the call returns false, the previous matrix is kept and the angles come from
                // it.
                if (SensorManager.getRotationMatrix(fArr2, null, fArr, magnetic)) {
                    this.rotationMatrix = fArr2;
                }
            }
        }
        float[] fArr3 = this.rotationMatrix;
        if (fArr3 != null) {
            this.motionBuilder.pitch = Math.asin(-fArr3[5]);
            Motion.Builder builder = this.motionBuilder;
            float[] fArr4 = this.rotationMatrix;
            builder.roll = Math.atan2(fArr4[2], fArr4[8]);
            Motion.Builder builder2 = this.motionBuilder;
            float[] fArr5 = this.rotationMatrix;
            builder2.yaw = Math.atan2(fArr5[3], fArr5[4]);
        }
    }

    /**
     * Multiplies the row-major rotation matrix by the device-frame vector and writes the product
     * into the builder's acceleration fields; for example, the identity matrix leaves (1, 2, 3)
     * unchanged. With no matrix yet, or a null vector, the builder is left untouched.
     */
    public final void applyRotation(float[] fArr) {
        if (fArr != null) {
            float[] fArr2 = this.rotationMatrix;
            float[] fArr3 = null;
            if (fArr2 != null) {
                fArr3 = new float[3];
                fArr3[0] = (fArr2[0] * fArr[0]) + (fArr2[1] * fArr[1]) + (fArr2[2] * fArr[2]);
                fArr3[1] = (fArr2[3] * fArr[0]) + (fArr2[4] * fArr[1]) + (fArr2[5] * fArr[2]);
                fArr3[2] = (fArr2[6] * fArr[0]) + (fArr2[7] * fArr[1]) + (fArr2[8] * fArr[2]);
            }
            if (fArr3 != null) {
                Motion.Builder builder = this.motionBuilder;
                builder.accelerationX = fArr3[0];
                builder.accelerationY = fArr3[1];
                builder.accelerationZ = fArr3[2];
            }
        }
    }

    @Override
    public synchronized void startSensors() {
        // The period in microseconds is MICROS_PER_UNIT divided by accelerometerFrequency,
        // truncated to int; a frequency of 0 gives infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        int i = (int) (1.0f / this.accelerometerFrequency * BaseMotionManager.MICROS_PER_UNIT);
        // Fallback magnetic field when the device has no magnetometer
        if (this.sensorManager.getDefaultSensor(2) == null) {
            this.magnetic = new float[]{11.0f, 54.0f, -21.0f};
        }
        registerSensor(8, i);
        // Uses the linear-acceleration sensor (type 10) when present; without it the raw
        // accelerometer (type 1) is registered, and onSensorChanged derives linear acceleration by
        // subtracting a smoothed gravity estimate.
        if (this.sensorManager.getDefaultSensor(10) == null) {
            registerSensor(1, i);
        } else {
            registerSensor(10, i);
        }
        registerSensor(4, i);
        // The magnetic-field, gravity and rotation-vector sensors use half the period, which means
        // twice the rate.
        int i2 = i / 2;
        registerSensor(2, i2);
        registerSensor(9, i2);
        registerSensor(11, i2);
        ScheduledThreadPoolExecutor scheduledExecutorService = this.executorService;
        MotionSampler motionSampler = new MotionSampler(null);
        long j = i;
        // Fixed delay, not fixed rate: the first sample runs after one period, and each later one
        // starts one period after the previous one finished.
        this.motionTask = scheduledExecutorService.scheduleWithFixedDelay(motionSampler, j, j, TimeUnit.MICROSECONDS);
        SdkUtils.logMessage("MotionManager", "handleStart", Log.DEBUG, "Started motion updates", new Object[0]);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent sensorEvent) {
        // Null events, null values and any NaN component are discarded before anything is stored.
        if (sensorEvent != null) {
            float[] fArr = sensorEvent.values;
            if (fArr != null) {
                if (!hasNaN(fArr)) {
                    int type = sensorEvent.sensor.getType();
                    boolean z = false;
                    if (type == 1) {
                        AccelerometerSmoother smoother = this.smoother;
                        if (smoother != null) {
                            long now = Clock.now();
                            long lastSampleTime = smoother.lastTimestamp;
                            // Restarts the filter after a gap of more than 5 s
                            if (lastSampleTime != -1L && now - lastSampleTime > 5000L) {
                                smoother.resetWindows();
                            }
                            float[] smoothedValues = null;
                            // Samples without exactly three components are not added and produce
                            // no output.
                            if (fArr.length == 3) {
                                smoother.xWindow.add(fArr[0]);
                                smoother.yWindow.add(fArr[1]);
                                smoother.zWindow.add(fArr[2]);
                                // Symmetric 29-tap low-pass filter; its output is the gravity estimate
                                if (smoother.xWindow.getPoints().size() >= 29) {
                                    float sumZ = 0.0f;
                                    float sumY = 0.0f;
                                    float sumX = 0.0f;
                                    // Positions i and 28 - i share kernel coefficient i, so 15
                                    // coefficients cover all 29 taps; only position 14, the
                                    // centre, is counted once.
                                    for (int i = 0; i <= 14; i++) {
                                        int mirror = 29 - i - 1;
                                        float coefficient = AccelerometerSmoother.SMOOTHING_KERNEL[i];
                                        if (i == mirror) {
                                            sumX = (Float) smoother.xWindow.getPoints().get(i) * coefficient + sumX;
                                            sumY = (Float) smoother.yWindow.getPoints().get(i) * coefficient + sumY;
                                            sumZ = (Float) smoother.zWindow.getPoints().get(i) * coefficient + sumZ;
                                        } else {
                                            float valueX = (Float) smoother.xWindow.getPoints().get(i);
                                            sumX = ((Float) smoother.xWindow.getPoints().get(mirror) + valueX) * coefficient + sumX;
                                            float valueY = (Float) smoother.yWindow.getPoints().get(i);
                                            sumY = ((Float) smoother.yWindow.getPoints().get(mirror) + valueY) * coefficient + sumY;
                                            float valueZ = (Float) smoother.zWindow.getPoints().get(i);
                                            sumZ = ((Float) smoother.zWindow.getPoints().get(mirror) + valueZ) * coefficient + sumZ;
                                        }
                                    }
                                    float norm = (float) Math.sqrt(sumZ * sumZ + (sumY * sumY + sumX * sumX));
                                    smoother.lastTimestamp = now;
                                    // The filtered vector is rescaled to length 9.80665, so only
                                    // its direction is kept; for example, a sum of (0, 0, 2)
                                    // becomes (0, 0, 9.80665).
                                    smoothedValues = new float[]{sumX * 9.80665f / norm, sumY * 9.80665f / norm, sumZ * 9.80665f / norm};
                                }
                            }
                            if (smoothedValues != null) {
                                this.gravity = smoothedValues;
                                updateOrientation();
                                // Subtracting the gravity estimate from the raw sample leaves
                                // linear acceleration, which applyRotation then rotates; until 29
                                // samples have arrived, nothing is written.
                                applyRotation(new float[]{fArr[0] - smoothedValues[0], fArr[1] - smoothedValues[1], fArr[2] - smoothedValues[2]});
                            }
                        }
                        return;
                    } else if (type == 2) {
                        // Magnetic and gravity readings are cloned before being kept, and they
                        // fall through to updateOrientation at the end.
                        this.magnetic = (float[]) sensorEvent.values.clone();
                    } else if (type != 4) {
                        if (type != 8) {
                            if (type == 9) {
                                this.gravity = (float[]) sensorEvent.values.clone();
                            } else if (type == 10) {
                                // Linear-acceleration readings already exclude gravity, so they
                                // are rotated directly.
                                applyRotation(sensorEvent.values);
                                return;
                            } else if (type == 11) {
                                float[] fArr3 = new float[4];
                                // Rotation vectors with at least four values carry w at index 3;
                                // with three values, w is rebuilt as sqrt(1 - x² - y² - z²) and
                                // floored at 0. For example, x = 0.6 and y = z = 0 give 1 - 0.36 =
                                // 0.64, so w = 0.8.
                                if (sensorEvent.values.length >= 4) {
                                    fArr3[0] = sensorEvent.values[3];
                                } else {
                                    fArr3[0] = 1.0f - sensorEvent.values[0] * sensorEvent.values[0] - sensorEvent.values[1] * sensorEvent.values[1] - sensorEvent.values[2] * sensorEvent.values[2];
                                    fArr3[0] = fArr3[0] > 0.0f ? (float) Math.sqrt(fArr3[0]) : 0.0f;
                                }
                                fArr3[1] = sensorEvent.values[0];
                                fArr3[2] = sensorEvent.values[1];
                                fArr3[3] = sensorEvent.values[2];
                                Motion.Builder builder = this.motionBuilder;
                                builder.quaternionX = fArr3[1];
                                builder.quaternionY = fArr3[2];
                                builder.quaternionZ = fArr3[3];
                                builder.quaternionW = fArr3[0];
                                return;
                            } else {
                                return;
                            }
                        } else {
                            // Proximity is true for readings of 2.0 or less; for example, 0 gives
                            // true and 5 gives false.
                            if (!(sensorEvent.values[0] > 2.0)) {
                                z = true;
                            }
                            this.motionBuilder.proximity = z;
                            return;
                        }
                    } else {
                        Motion.Builder builder2 = this.motionBuilder;
                        builder2.gyroscopeX = sensorEvent.values[0];
                        builder2.gyroscopeY = sensorEvent.values[1];
                        builder2.gyroscopeZ = sensorEvent.values[2];
                        return;
                    }
                    // Reached only for magnetic and gravity readings, whose new vectors may change
                    // the rotation matrix.
                    updateOrientation();
                }
            }
        }
    }

    @Override
    public synchronized void stopSensors() {
        // Clearing gravity and magnetic means both are re-read (or the fallback is set again) on
        // the next start, while the rotation matrix and builder values are kept.
        unregisterSensors();
        this.gravity = null;
        this.magnetic = null;
        // Requires startSensors to have run, since motionTask is only assigned there.
        // cancel(false) does not interrupt a sample already running, and errors or timeouts while
        // waiting are ignored so stopping always continues.
        this.motionTask.cancel(false);
        try {
            this.motionTask.get(5, TimeUnit.SECONDS);
        } catch (CancellationException | ExecutionException | InterruptedException | TimeoutException unused) {
        }
        if (!this.motionTask.isDone()) {
            this.motionTask.cancel(true);
        }
        SdkUtils.logMessage("MotionManager", "handleStop", Log.DEBUG, "Stopped motion updates", new Object[0]);
    }

    /**
     * Synchronized with onSensorChanged, so a snapshot never sees a half-applied sensor update.
     */
    public final synchronized Motion getMotion() {
        return this.motionBuilder.build();
    }

    /**
     * i becomes accelerometerFrequency, from which every sampling period is derived; the smoother
     * is created here, so the raw-accelerometer path is always available.
     */
    public MotionManager(Context context, MotionListener motionListener, int i) {
        super(context);
        this.listener = motionListener;
        this.accelerometerFrequency = i;
        this.executorService = new LoggingScheduledExecutor(1, new NamedThreadFactory("ZDExecService2"));
        this.smoother = new AccelerometerSmoother();
    }
}
