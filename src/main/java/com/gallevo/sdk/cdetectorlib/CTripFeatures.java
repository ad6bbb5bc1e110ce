/*
 * Handle on a native set of string features addressed by key: hasFeature tests a key, getFeature
 * reads its value, and getKeys lists all keys. It frees its native object in delete or finalize
 * when owned.
 */
package com.gallevo.sdk.cdetectorlib;

public class CTripFeatures {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CTripFeatures(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public CTripFeatures() {
		this(cdetectorlibJNI.new_s25154b9(), true);
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_s25154b9(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public boolean hasFeature(String key) {
		return cdetectorlibJNI.s25154b9_s070c826(this.swigCPtr, this, key);
	}
	public CStringList getKeys() {
		// The key list is wrapped as owning, so the returned CStringList frees it on delete or
		// finalize, independently of this object.
		return new CStringList(cdetectorlibJNI.s25154b9_s0d8b52c(this.swigCPtr, this), true);
	}
	public String getFeature(String key) {
		return cdetectorlibJNI.s25154b9_s9905a4d(this.swigCPtr, this, key);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
