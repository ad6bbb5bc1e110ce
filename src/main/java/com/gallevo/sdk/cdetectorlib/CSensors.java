/*
 * Tells the trip processor which sensors the device has. The flags are kept in a native struct
 * that CTripProcessor.Config.setAvailableSensors copies into its config. Each setter writes one
 * flag. The owning wrapper frees the struct once, through delete or finalize.
 */
package com.gallevo.sdk.cdetectorlib;

public class CSensors {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CSensors(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	/**
	 * Every sensor starts as unavailable until its setter is called.
	 */
	public CSensors() {
		this(cdetectorlibJNI.new_CSensors(), true);
	}
	/**
	 * Ownership is cleared before the native free and the pointer is zeroed after it, so a second
	 * delete or the finalizer frees nothing.
	 */
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CSensors(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public void setAccelerometer(boolean value) {
		cdetectorlibJNI.CSensors_accelerometer_set(this.swigCPtr, this, value);
	}
	public void setGps(boolean value) {
		cdetectorlibJNI.CSensors_gps_set(this.swigCPtr, this, value);
	}
	public void setGravity(boolean value) {
		cdetectorlibJNI.CSensors_gravity_set(this.swigCPtr, this, value);
	}
	public void setGyroscope(boolean value) {
		cdetectorlibJNI.CSensors_gyroscope_set(this.swigCPtr, this, value);
	}
	public void setMagnetometer(boolean value) {
		cdetectorlibJNI.CSensors_magnetometer_set(this.swigCPtr, this, value);
	}
	public void setProximity(boolean value) {
		cdetectorlibJNI.CSensors_proximity_set(this.swigCPtr, this, value);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
