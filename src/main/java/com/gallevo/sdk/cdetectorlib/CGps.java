/*
 * Holds one GPS sample in native memory for the trip processor: the Java object keeps only a
 * native pointer and an ownership flag, and each setter writes one field straight into the native
 * struct. The no-argument constructor allocates and owns the struct, CTripProcessor reads it
 * through getCPtr, and delete or finalize frees it once.
 */
package com.gallevo.sdk.cdetectorlib;

public class CGps {
	/**
	 * Address of the native struct; 0 once deleted.
	 */
	public transient long swigCPtr;
	/**
	 * True only when this wrapper must free the native struct itself.
	 */
	public transient boolean swigCMemOwn;
	public CGps(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public CGps() {
		this(cdetectorlibJNI.new_CGps(), true);
	}
	/**
	 * A null sample is passed as pointer 0.
	 */
	public static long getCPtr(CGps obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	/**
	 * Synchronized so that two calls cannot both free the struct. Ownership is cleared before the
	 * native free and the pointer is zeroed after it, so a second delete or the later finalize
	 * does nothing.
	 */
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CGps(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public void setTimestamp(long value) {
		cdetectorlibJNI.CGps_timestamp_set(this.swigCPtr, this, value);
	}
	public void setLatitude(double value) {
		cdetectorlibJNI.CGps_latitude_set(this.swigCPtr, this, value);
	}
	public void setLongitude(double value) {
		cdetectorlibJNI.CGps_longitude_set(this.swigCPtr, this, value);
	}
	public void setSmoothedLatitude(double value) {
		cdetectorlibJNI.CGps_smoothedLatitude_set(this.swigCPtr, this, value);
	}
	public void setSmoothedLongitude(double value) {
		cdetectorlibJNI.CGps_smoothedLongitude_set(this.swigCPtr, this, value);
	}
	public void setAltitude(double value) {
		cdetectorlibJNI.CGps_altitude_set(this.swigCPtr, this, value);
	}
	public void setCourse(double value) {
		cdetectorlibJNI.CGps_course_set(this.swigCPtr, this, value);
	}
	public void setHorizontalAccuracy(double value) {
		cdetectorlibJNI.CGps_horizontalAccuracy_set(this.swigCPtr, this, value);
	}
	public void setRawSpeed(double value) {
		cdetectorlibJNI.CGps_rawSpeed_set(this.swigCPtr, this, value);
	}
	public void setEstimatedSpeed(double value) {
		cdetectorlibJNI.CGps_estimatedSpeed_set(this.swigCPtr, this, value);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
