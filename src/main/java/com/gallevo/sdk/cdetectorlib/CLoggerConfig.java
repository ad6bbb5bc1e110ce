/*
 * Owning handle on a native logger configuration, built either with no arguments or from a log
 * level and a sink. The level crosses the boundary as its int value and the sink as its native
 * pointer.
 */
package com.gallevo.sdk.cdetectorlib;

import app.detection.LogLevel2;

public class CLoggerConfig {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CLoggerConfig() {
		long cPtr = cdetectorlibJNI.new_sa592488__SWIG_0();
		this.swigCMemOwn = true;
		this.swigCPtr = cPtr;
	}
	public CLoggerConfig(LogLevel2 level, CLoggerSinkIf sink) {
		long cPtr = cdetectorlibJNI.new_sa592488__SWIG_1(level.value, CLoggerSinkIf.getCPtr(sink), sink);
		this.swigCMemOwn = true;
		this.swigCPtr = cPtr;
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_sa592488(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
