/*
 * Holds one motion sample in native memory for CTripProcessor.processMotion: acceleration and
 * gyroscope per axis, pitch, roll and yaw, and an orientation quaternion. Each setter writes one
 * field of the native struct through the pointer. The no-argument constructor allocates and owns
 * the struct, and delete or finalize frees it at most once. There is no getCPtr here, so
 * processMotion reads swigCPtr directly and checks for null itself.
 */
package com.gallevo.sdk.cdetectorlib;

public class CMotion {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	/**
	 * Wraps an existing native struct; with cMemoryOwn false, this wrapper never frees it.
	 */
	public CMotion(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public CMotion() {
		this(cdetectorlibJNI.new_CMotion(), true);
	}
	/**
	 * Frees the struct only when owned, then zeroes the pointer, so repeat calls and the later
	 * finalize are no-ops.
	 */
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CMotion(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	/**
	 * Each setter passes this along with the pointer, so the wrapper stays reachable and is not
	 * finalized until the native write returns.
	 */
	public void setTimestamp(long value) {
		cdetectorlibJNI.CMotion_timestamp_set(this.swigCPtr, this, value);
	}
	public void setAccelerationX(double value) {
		cdetectorlibJNI.CMotion_accelerationX_set(this.swigCPtr, this, value);
	}
	public void setAccelerationY(double value) {
		cdetectorlibJNI.CMotion_accelerationY_set(this.swigCPtr, this, value);
	}
	public void setAccelerationZ(double value) {
		cdetectorlibJNI.CMotion_accelerationZ_set(this.swigCPtr, this, value);
	}
	public void setGyroscopeX(double value) {
		cdetectorlibJNI.CMotion_gyroscopeX_set(this.swigCPtr, this, value);
	}
	public void setGyroscopeY(double value) {
		cdetectorlibJNI.CMotion_gyroscopeY_set(this.swigCPtr, this, value);
	}
	public void setGyroscopeZ(double value) {
		cdetectorlibJNI.CMotion_gyroscopeZ_set(this.swigCPtr, this, value);
	}
	public void setPitch(double value) {
		cdetectorlibJNI.CMotion_pitch_set(this.swigCPtr, this, value);
	}
	public void setRoll(double value) {
		cdetectorlibJNI.CMotion_roll_set(this.swigCPtr, this, value);
	}
	public void setYaw(double value) {
		cdetectorlibJNI.CMotion_yaw_set(this.swigCPtr, this, value);
	}
	public void setQuaternionW(double value) {
		cdetectorlibJNI.CMotion_quaternionW_set(this.swigCPtr, this, value);
	}
	public void setQuaternionX(double value) {
		cdetectorlibJNI.CMotion_quaternionX_set(this.swigCPtr, this, value);
	}
	public void setQuaternionY(double value) {
		cdetectorlibJNI.CMotion_quaternionY_set(this.swigCPtr, this, value);
	}
	public void setQuaternionZ(double value) {
		cdetectorlibJNI.CMotion_quaternionZ_set(this.swigCPtr, this, value);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
