/*
 * Handle on a native list of strings read by index through get, with size giving the count as a
 * long. get takes an int, so a loop bounded by size must narrow that count.
 */
package com.gallevo.sdk.cdetectorlib;

public class CStringList {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CStringList(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public CStringList() {
		this(cdetectorlibJNI.new_CStringList__SWIG_0(), true);
	}
	public String get(int index) {
		return cdetectorlibJNI.CStringList_get(this.swigCPtr, this, index);
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CStringList(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public long size() {
		return cdetectorlibJNI.CStringList_size(this.swigCPtr, this);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
