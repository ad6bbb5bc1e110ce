/*
 * Owning handle on a native record that holds a detector id and an event list. It creates its
 * native object on construction and frees it in delete or finalize.
 */
package com.gallevo.sdk.cdetectorlib;

public class CEventData {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CEventData() {
		long cPtr = cdetectorlibJNI.new_sf79cf82();
		this.swigCMemOwn = true;
		this.swigCPtr = cPtr;
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_sf79cf82(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public void setEvents(CEventList value) {
		cdetectorlibJNI.sf79cf82_events_set(this.swigCPtr, this, value == null ? 0L : value.swigCPtr, value);
	}
	public void setDetectorId(String value) {
		cdetectorlibJNI.sf79cf82_detectorId_set(this.swigCPtr, this, value);
	}
	@Override
	public void finalize() {
		this.delete();
	}
	public CEventList getEvents() {
		long i = cdetectorlibJNI.sf79cf82_events_get(this.swigCPtr, this);
		// Wraps the native list without ownership, so deleting the returned CEventList frees
		// nothing. A pointer of 0 gives null.
		return i == 0 ? null : new CEventList(i, false);
	}
	public String getDetectorId() {
		return cdetectorlibJNI.sf79cf82_detectorId_get(this.swigCPtr, this);
	}
}
