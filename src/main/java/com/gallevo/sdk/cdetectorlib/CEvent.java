/*
 * Java handle on a native event record. Every accessor passes swigCPtr and this to a
 * cdetectorlibJNI call that reads or writes one field of the native object. Enum-typed fields
 * cross the boundary as ints: the enum's value on set and fromValue on get. The handle frees
 * native memory only if it owns it, either in delete or at finalization, and afterwards swigCPtr
 * is 0.
 */
package com.gallevo.sdk.cdetectorlib;

import app.detection.DrivingEventType;
import app.detection.SignalLevel;

public class CEvent {
	/**
	 * Address of the native object; it is zero once delete has run.
	 */
	public transient long swigCPtr;
	/**
	 * True when this wrapper must free the native object. The no-arg constructor sets it, while
	 * wrappers over memory held elsewhere pass false.
	 */
	public transient boolean swigCMemOwn;
	public CEvent(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	public CEvent() {
		this(cdetectorlibJNI.new_s92b243f__SWIG_0(), true);
	}
	public void setLatitudeEnd(double value) {
		cdetectorlibJNI.s92b243f_latitudeEnd_set(this.swigCPtr, this, value);
	}
	/**
	 * Sends the enum's int value, so a null level throws NullPointerException here before any
	 * native call.
	 */
	public void setSeverity(SignalLevel value) {
		cdetectorlibJNI.s92b243f_severity_set(this.swigCPtr, this, value.value);
	}
	public void setEventType(DrivingEventType value) {
		cdetectorlibJNI.s92b243f_eventType_set(this.swigCPtr, this, value.value);
	}
	public void setLatitudeStart(double value) {
		cdetectorlibJNI.s92b243f_latitudeStart_set(this.swigCPtr, this, value);
	}
	public void setTimestampEnd(long value) {
		cdetectorlibJNI.s92b243f_timestampEnd_set(this.swigCPtr, this, value);
	}
	public void setLongitudeEnd(double value) {
		cdetectorlibJNI.s92b243f_longitudeEnd_set(this.swigCPtr, this, value);
	}
	public void setLongitudeStart(double value) {
		cdetectorlibJNI.s92b243f_longitudeStart_set(this.swigCPtr, this, value);
	}
	/**
	 * Synchronized so that finalize and an explicit call cannot free the same native object twice.
	 * Clearing the flag and the pointer makes repeat calls do nothing.
	 */
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_s92b243f(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}

	public void setEventDetectorId(String value) {
		cdetectorlibJNI.s92b243f_eventDetectorId_set(this.swigCPtr, this, value);
	}
	@Override
	public void finalize() {
		this.delete();
	}
	public String getData() {
		return cdetectorlibJNI.s92b243f_data_get(this.swigCPtr, this);
	}
	public DrivingEventType getEventType() {
		return DrivingEventType.fromValue(cdetectorlibJNI.s92b243f_eventType_get(this.swigCPtr, this));
	}

	public SignalLevel getSeverity() {
		return SignalLevel.fromValue(cdetectorlibJNI.s92b243f_severity_get(this.swigCPtr, this));
	}

	public long getTimestamp() {
		return cdetectorlibJNI.s92b243f_timestamp_get(this.swigCPtr, this);
	}
	public String getEventDetectorId() {
		return cdetectorlibJNI.s92b243f_eventDetectorId_get(this.swigCPtr, this);
	}
	public void setData(String value) {
		cdetectorlibJNI.s92b243f_data_set(this.swigCPtr, this, value);
	}
	public void setTimestamp(long value) {
		cdetectorlibJNI.s92b243f_timestamp_set(this.swigCPtr, this, value);
	}
	public double getLatitudeEnd() {
		return cdetectorlibJNI.s92b243f_latitudeEnd_get(this.swigCPtr, this);
	}
	public double getLatitudeStart() {
		return cdetectorlibJNI.s92b243f_latitudeStart_get(this.swigCPtr, this);
	}

	public double getLongitudeEnd() {
		return cdetectorlibJNI.s92b243f_longitudeEnd_get(this.swigCPtr, this);
	}

	public double getLongitudeStart() {
		return cdetectorlibJNI.s92b243f_longitudeStart_get(this.swigCPtr, this);
	}
	public long getTimestampEnd() {
		return cdetectorlibJNI.s92b243f_timestampEnd_get(this.swigCPtr, this);
	}
}
