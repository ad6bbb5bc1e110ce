/*
 * Handle on a native list of events. The two-argument constructor wraps an existing list with
 * ownership chosen by the caller, while the no-arg constructor creates and owns a new one. add
 * passes 0 for a null event.
 */
package com.gallevo.sdk.cdetectorlib;

public class CEventList {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CEventList(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public CEventList() {
		this(cdetectorlibJNI.new_CEventList__SWIG_0(), true);
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CEventList(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public void add(CEvent value) {
		cdetectorlibJNI.CEventList_add(this.swigCPtr, this, value == null ? 0L : value.swigCPtr, value);
	}
	public long size() {
		return cdetectorlibJNI.CEventList_size(this.swigCPtr, this);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
