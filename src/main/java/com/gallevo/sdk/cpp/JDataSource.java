package com.gallevo.sdk.cpp;

import app.detection.CentralDataStore;

import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;

/**
 * Data source handed to the native trip processor for transit detection. It reads from the SDK's
 * store of the current driver.
 */
public class JDataSource {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public final CentralDataStore dataStore;
	public JDataSource(CentralDataStore dataStore) {
		this.swigCPtr = cdetectorlibJNI.new_JDataSource();
		this.swigCMemOwn = true;
		this.dataStore = dataStore;
	}
	public static long getCPtr(JDataSource obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_JDataSource(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
