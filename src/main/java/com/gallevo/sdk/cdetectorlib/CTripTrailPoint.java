/*
 * Gives a read-only view of one trip trail point: position, course as an integer, a speed limit
 * flag and a timestamp. Each getter reads the value from native memory on every call. Because the
 * points passed to the callback are not owned, delete on them only zeroes the pointer and frees
 * nothing.
 */
package com.gallevo.sdk.cdetectorlib;

public class CTripTrailPoint {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	/**
	 * The points handed to CTripProcessorCallbackIf.saveTripTrailPoint do not own their native
	 * memory; the trip processor frees them after the callback returns.
	 */
	public CTripTrailPoint(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CTripTrailPoint(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	/**
	 * Reads through the pointer without any check, so a zeroed pointer after delete is handed
	 * straight to native code.
	 */
	public double getLatitude() {
		return cdetectorlibJNI.CTripTrailPoint_latitude_get(this.swigCPtr, this);
	}
	public double getLongitude() {
		return cdetectorlibJNI.CTripTrailPoint_longitude_get(this.swigCPtr, this);
	}
	public int getCourse() {
		return cdetectorlibJNI.CTripTrailPoint_course_get(this.swigCPtr, this);
	}
	public boolean isSpeedLimitPoint() {
		return cdetectorlibJNI.CTripTrailPoint_isSpeedLimitPoint_get(this.swigCPtr, this);
	}
	public long getTimestamp() {
		return cdetectorlibJNI.CTripTrailPoint_timestamp_get(this.swigCPtr, this);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
