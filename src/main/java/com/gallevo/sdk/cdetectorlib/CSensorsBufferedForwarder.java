/*
 * Owning handle on a native forwarder built over a CTripProcessor that takes readings in batches
 * of 3, 6 or 10. Each reading is a validity flag, a timestamp and three values named ax, ay and
 * az. Each overload spreads its batch into flat primitive arguments for the matching native call,
 * so no Java arrays or objects cross per reading.
 */
package com.gallevo.sdk.cdetectorlib;

public class CSensorsBufferedForwarder {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	/**
	 * A null processor passes pointer 0. The forwarder is created and owned here, and it is freed
	 * in delete or finalize.
	 */
	public CSensorsBufferedForwarder(CTripProcessor tripProcessor) {
		long cPtr = cdetectorlibJNI.new_CSensorsBufferedForwarder(tripProcessor == null ? 0L : tripProcessor.swigCPtr, tripProcessor);
		this.swigCMemOwn = true;
		this.swigCPtr = cPtr;
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				cdetectorlibJNI.delete_CSensorsBufferedForwarder(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	/**
	 * Batch of three readings, indices 0 to 2, giving 15 arguments that go to the _SWIG_0 native
	 * entry. Each reading carries its own isValid flag and timestamp.
	 */
	public void process100HzData(boolean isValid0, long timestamp0, double ax0, double ay0, double az0, boolean isValid1, long timestamp1, double ax1, double ay1, double az1, boolean isValid2, long timestamp2, double ax2, double ay2, double az2) {
		cdetectorlibJNI.CSensorsBufferedForwarder_process100HzData__SWIG_0(this.swigCPtr, this, isValid0, timestamp0, ax0, ay0, az0, isValid1, timestamp1, ax1, ay1, az1, isValid2, timestamp2, ax2, ay2, az2);
	}
	/**
	 * Six-reading batch with five arguments per reading, 30 in all, sent to the _SWIG_1 native
	 * entry in the same index order.
	 */
	public void process100HzData(boolean isValid0, long timestamp0, double ax0, double ay0, double az0, boolean isValid1, long timestamp1, double ax1, double ay1, double az1, boolean isValid2, long timestamp2, double ax2, double ay2, double az2, boolean isValid3, long timestamp3, double ax3, double ay3, double az3, boolean isValid4, long timestamp4, double ax4, double ay4, double az4, boolean isValid5, long timestamp5, double ax5, double ay5, double az5) {
		cdetectorlibJNI.CSensorsBufferedForwarder_process100HzData__SWIG_1(this.swigCPtr, this, isValid0, timestamp0, ax0, ay0, az0, isValid1, timestamp1, ax1, ay1, az1, isValid2, timestamp2, ax2, ay2, az2, isValid3, timestamp3, ax3, ay3, az3, isValid4, timestamp4, ax4, ay4, az4, isValid5, timestamp5, ax5, ay5, az5);
	}
	/**
	 * Ten-reading batch of 50 arguments, indices 0 to 9, mapped to the _SWIG_2 native entry.
	 * Callers pick the overload by how many readings they hold.
	 */
	public void process100HzData(boolean isValid0, long timestamp0, double ax0, double ay0, double az0, boolean isValid1, long timestamp1, double ax1, double ay1, double az1, boolean isValid2, long timestamp2, double ax2, double ay2, double az2, boolean isValid3, long timestamp3, double ax3, double ay3, double az3, boolean isValid4, long timestamp4, double ax4, double ay4, double az4, boolean isValid5, long timestamp5, double ax5, double ay5, double az5, boolean isValid6, long timestamp6, double ax6, double ay6, double az6, boolean isValid7, long timestamp7, double ax7, double ay7, double az7, boolean isValid8, long timestamp8, double ax8, double ay8, double az8, boolean isValid9, long timestamp9, double ax9, double ay9, double az9) {
		cdetectorlibJNI.CSensorsBufferedForwarder_process100HzData__SWIG_2(this.swigCPtr, this, isValid0, timestamp0, ax0, ay0, az0, isValid1, timestamp1, ax1, ay1, az1, isValid2, timestamp2, ax2, ay2, az2, isValid3, timestamp3, ax3, ay3, az3, isValid4, timestamp4, ax4, ay4, az4, isValid5, timestamp5, ax5, ay5, az5, isValid6, timestamp6, ax6, ay6, az6, isValid7, timestamp7, ax7, ay7, az7, isValid8, timestamp8, ax8, ay8, az8, isValid9, timestamp9, ax9, ay9, az9);
	}
	@Override
	public void finalize() {
		this.delete();
	}
}
