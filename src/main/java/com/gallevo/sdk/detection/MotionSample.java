/*
 * Copies one Motion reading field by field into the native CMotion sample: the timestamp,
 * acceleration and gyroscope on three axes each, pitch, roll and yaw, and the four quaternion
 * components.
 */
package com.gallevo.sdk.detection;

import com.gallevo.sdk.cdetectorlib.CMotion;
import com.gallevo.sdk.data.Motion;

/**
 * A motion reading copied into a native sample for the trip processor.
 */
public class MotionSample extends CMotion {
  public MotionSample(Motion motion) {
    setTimestamp(motion.timestamp);
    setAccelerationX(motion.accelerationX);
    setAccelerationY(motion.accelerationY);
    setAccelerationZ(motion.accelerationZ);
    setGyroscopeX(motion.gyroscopeX);
    setGyroscopeY(motion.gyroscopeY);
    setGyroscopeZ(motion.gyroscopeZ);
    setPitch(motion.pitch);
    setRoll(motion.roll);
    setYaw(motion.yaw);
    setQuaternionW(motion.quaternionW);
    setQuaternionX(motion.quaternionX);
    setQuaternionY(motion.quaternionY);
    setQuaternionZ(motion.quaternionZ);
  }
}
