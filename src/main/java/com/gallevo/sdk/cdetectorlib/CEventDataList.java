/*
 * Owning handle on a native list of event-data records. add hands the element's native pointer, or
 * 0 for null, to the native list, and delete or finalize frees the list once.
 */
package com.gallevo.sdk.cdetectorlib;

public class CEventDataList {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CEventDataList() {
		long cPtr = cdetectorlibJNI.new_CEventDataList__SWIG_0();
		this.swigCMemOwn = true;
		this.swigCPtr = cPtr;
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CEventDataList(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public void add(CEventData value) {
		cdetectorlibJNI.CEventDataList_add(this.swigCPtr, this, value == null ? 0L : value.swigCPtr, value);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
