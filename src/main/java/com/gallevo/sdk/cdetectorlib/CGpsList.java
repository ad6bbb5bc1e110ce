/*
 * Handle on a native list of GPS entries built through add, which takes each entry's native
 * pointer from CGps.getCPtr. delete frees the list only when this wrapper owns it.
 */
package com.gallevo.sdk.cdetectorlib;

public class CGpsList {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CGpsList(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public CGpsList() {
		this(cdetectorlibJNI.new_CGpsList__SWIG_0(), true);
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CGpsList(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public void add(CGps value) {
		cdetectorlibJNI.CGpsList_add(this.swigCPtr, this, CGps.getCPtr(value), value);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
