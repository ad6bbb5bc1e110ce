package com.gallevo.sdk.cdetectorlib;

/**
 * Director class: the native logger calls back into the log methods of the Java subclass.
 */
public abstract class CLoggerSinkIf {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CLoggerSinkIf(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	/**
	 * Connects this object to its native sink, so native log calls reach the methods below.
	 */
	public CLoggerSinkIf() {
		this(cdetectorlibJNI.new_CLoggerSinkIf(), true);
		cdetectorlibJNI.CLoggerSinkIf_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
	}
	public static long getCPtr(CLoggerSinkIf obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CLoggerSinkIf(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public abstract void logInfo(String moduleTag, String message);
	public abstract void logDebug(String moduleTag, String message);
	public abstract void logError(String moduleTag, String message);
	public abstract void logWarn(String moduleTag, String message);
	@Override
	public void finalize() {
		this.delete();
	}
}
