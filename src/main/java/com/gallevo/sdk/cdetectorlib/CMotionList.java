/*
 * Handle on a native list of CMotion entries. add passes each entry's pointer, or 0 for null, and
 * the list is freed in delete or finalize only if this wrapper owns it.
 */
package com.gallevo.sdk.cdetectorlib;

public class CMotionList {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CMotionList(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public CMotionList() {
		this(cdetectorlibJNI.new_CMotionList__SWIG_0(), true);
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CMotionList(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public void add(CMotion value) {
		cdetectorlibJNI.CMotionList_add(this.swigCPtr, this, value == null ? 0L : value.swigCPtr, value);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
