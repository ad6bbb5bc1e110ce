package com.gallevo.sdk.cdetectorlib;

/**
 * Director class: the native trip processor calls back into these methods while a trip runs.
 * The events and trail points it passes are only valid during the call.
 */
public abstract class CTripProcessorCallbackIf {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CTripProcessorCallbackIf(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public CTripProcessorCallbackIf() {
		this(cdetectorlibJNI.new_CTripProcessorCallbackIf(), true);
		cdetectorlibJNI.CTripProcessorCallbackIf_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
	}
	public static long getCPtr(CTripProcessorCallbackIf obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CTripProcessorCallbackIf(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public abstract void saveEvent(CEvent event);
	public abstract void saveTripTrailPoint(CTripTrailPoint tripTrailPoint);
	public abstract void leftTurnDetected();
	public abstract void rightTurnDetected();
	public abstract void walkingDetected(long timestamp);
	public abstract void walkingStopped(long timestamp);
	@Override
	public void finalize() {
		this.delete();
	}
}
