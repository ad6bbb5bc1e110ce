/*
 * Owning handle on a native trip summary. Its setters store the distance, the non-idle time in
 * milliseconds, the country code and the left and right turn counts, each forwarded straight to
 * the native object.
 */
package com.gallevo.sdk.cdetectorlib;

public class CTripInfo {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CTripInfo() {
		long cPtr = cdetectorlibJNI.new_sdd8bb11();
		this.swigCMemOwn = true;
		this.swigCPtr = cPtr;
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_sdd8bb11(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public void setDistance(double value) {
		cdetectorlibJNI.sdd8bb11_distance_set(this.swigCPtr, this, value);
	}
	public void setNonIdleTimeMillisecond(long value) {
		cdetectorlibJNI.sdd8bb11_nonIdleTimeMillisecond_set(this.swigCPtr, this, value);
	}
	public void setCountryCode(String value) {
		cdetectorlibJNI.sdd8bb11_countryCode_set(this.swigCPtr, this, value);
	}
	/**
	 * Turn counts are Java shorts, so a count above 32767 cannot be passed; the same limit holds
	 * for right turns.
	 */
	public void setNumTotalLeftTurns(short value) {
		cdetectorlibJNI.sdd8bb11_numTotalLeftTurns_set(this.swigCPtr, this, value);
	}
	public void setNumTotalRightTurns(short value) {
		cdetectorlibJNI.sdd8bb11_numTotalRightTurns_set(this.swigCPtr, this, value);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
