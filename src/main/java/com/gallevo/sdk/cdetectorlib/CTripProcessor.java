/*
 * Drives the native trip processor from Java. A caller fills a Config with the country, device,
 * logger config and sensors, and passes it with a callback to the constructor. Samples then go in
 * through processGps, processHighFreqGps, processMotion and addSample. Detectors, output and
 * flushing are switched by start/stop pairs, and side data goes in through configure, the stop
 * sign and GIS methods, and setDataSource. Every call passes the native pointer together with this
 * wrapper. Ownership of results depends on the getter: metrics, features and name lists are owned
 * copies, while the estimator is borrowed.
 */
package com.gallevo.sdk.cdetectorlib;

import com.gallevo.sdk.cpp.JDataSource;

/**
 * Wraps the native trip processor. Samples go in through the process methods; detected events,
 * trail points, turns and walking come back through the CTripProcessorCallbackIf given at
 * construction.
 */
public class CTripProcessor {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	public CTripProcessor(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}
	/**
	 * The config is copied by native code. The callback is not: it must stay reachable for as long
	 * as this processor is used.
	 */
	public CTripProcessor(Config config, CTripProcessorCallbackIf callback) {
		// A null config is sent as pointer 0, and the callback's pointer comes from
		// CTripProcessorCallbackIf.getCPtr. Both Java objects are passed too, so they stay
		// reachable during construction.
		this(cdetectorlibJNI.new_s9cad45b(config == null ? 0L : config.swigCPtr, config, CTripProcessorCallbackIf.getCPtr(callback), callback), true);
	}
	public synchronized void delete() {
		if(this.swigCPtr != 0) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				// Frees only the native processor; the config, callback and data source wrappers
				// are not touched and keep their own lifetimes.
				cdetectorlibJNI.delete_s9cad45b(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}
	public void processGps(CGps gps) {
		cdetectorlibJNI.s9cad45b_processGps(this.swigCPtr, this, CGps.getCPtr(gps), gps);
	}
	public void processHighFreqGps(CGps gps) {
		cdetectorlibJNI.s9cad45b_processHighFreqGps(this.swigCPtr, this, CGps.getCPtr(gps), gps);
	}
	public void processMotion(CMotion motion) {
		// CMotion has no getCPtr, so the null check is done inline; a null sample becomes pointer
		// 0.
		cdetectorlibJNI.s9cad45b_processMotion(this.swigCPtr, this, motion == null ? 0L : motion.swigCPtr, motion);
	}
	/**
	 * Pressure samples go in as plain values, so no native struct is built for each sample.
	 */
	public void addSample(long timestamp, double pressure) {
		cdetectorlibJNI.s9cad45b_addSample(this.swigCPtr, this, timestamp, pressure);
	}
	public void startBicyclingDetector() {
		cdetectorlibJNI.s9cad45b_startBicyclingDetector(this.swigCPtr, this);
	}
	public void stopBicyclingDetector() {
		cdetectorlibJNI.s9cad45b_stopBicyclingDetector(this.swigCPtr, this);
	}
	public boolean isBicyclingDetected() {
		return cdetectorlibJNI.s9cad45b_isBicyclingDetected(this.swigCPtr, this);
	}
	public void startDvpDetector() {
		cdetectorlibJNI.s9cad45b_startDvpDetector(this.swigCPtr, this);
	}
	public void stopDvpDetector() {
		cdetectorlibJNI.s9cad45b_stopDvpDetector(this.swigCPtr, this);
	}
	public void startTripEndDetector() {
		cdetectorlibJNI.s9cad45b_startTripEndDetector(this.swigCPtr, this);
	}
	public void stopTripEndDetector() {
		cdetectorlibJNI.s9cad45b_stopTripEndDetector(this.swigCPtr, this);
	}
	public void startFlush() {
		cdetectorlibJNI.s9cad45b_startFlush(this.swigCPtr, this);
	}
	public void stopFlush() {
		cdetectorlibJNI.s9cad45b_stopFlush(this.swigCPtr, this);
	}
	public void startOutput() {
		cdetectorlibJNI.s9cad45b_startOutput(this.swigCPtr, this);
	}
	public void stopOutput() {
		cdetectorlibJNI.s9cad45b_stopOutput(this.swigCPtr, this);
	}
	public void configure(String config, boolean prod) {
		cdetectorlibJNI.s9cad45b_configure(this.swigCPtr, this, config, prod);
	}
	public void addStopSignData(String data, int length) {
		cdetectorlibJNI.s9cad45b_addStopSignData(this.swigCPtr, this, data, length);
	}
	public void clearStopSignData() {
		cdetectorlibJNI.s9cad45b_clearStopSignData(this.swigCPtr, this);
	}
	/**
	 * A null source is sent as pointer 0. The Java object goes along so it stays reachable during
	 * the call.
	 */
	public void setDataSource(JDataSource dataSource) {
		cdetectorlibJNI.s9cad45b_setDataSource(this.swigCPtr, this, JDataSource.getCPtr(dataSource), dataSource);
	}
	public void addGisData(byte[] data) {
		cdetectorlibJNI.s9cad45b_addGisData(this.swigCPtr, this, data);
	}
	public void clearGisData() {
		cdetectorlibJNI.s9cad45b_clearGisData(this.swigCPtr, this);
	}
	public void addEventDetector(String detectorId, long timestamp, boolean isShadow) {
		cdetectorlibJNI.s9cad45b_addEventDetector(this.swigCPtr, this, detectorId, timestamp, isShadow);
	}
	public void prepareProcessing() {
		cdetectorlibJNI.s9cad45b_prepareProcessing(this.swigCPtr, this);
	}
	public void finishProcessing() {
		cdetectorlibJNI.s9cad45b_finishProcessing(this.swigCPtr, this);
	}
	/**
	 * Each call returns a new owning copy of the metrics of the current or last trip.
	 */
	public TripMetrics getTripMetrics() {
		return new TripMetrics(cdetectorlibJNI.s9cad45b_getTripMetrics(this.swigCPtr, this), true);
	}
	/**
	 * The estimator belongs to this processor; the returned wrapper does not own it.
	 */
	public PgrEstimator getPgrEstimator() {
		// A native null comes back as Java null rather than as a wrapper around pointer 0.
		long cPtr = cdetectorlibJNI.s9cad45b_getPgrEstimator(this.swigCPtr, this);
		return (cPtr == 0) ? null : new PgrEstimator(cPtr, false);
	}
	public CTripFeatures getTripFeatures() {
		long cPtr = cdetectorlibJNI.s9cad45b_getTripFeatures(this.swigCPtr, this);
		// Unlike the estimator, this wrapper owns the features, so they are freed when it is
		// deleted or finalized. It is null when the native side returns pointer 0.
		return (cPtr == 0) ? null : new CTripFeatures(cPtr, true);
	}
	public CStringList getDetectorNames() {
		// Each call wraps a new native list that the returned wrapper owns and frees on delete or
		// finalize; the list is never shared between calls.
		return new CStringList(cdetectorlibJNI.s9cad45b_getDetectorNames(this.swigCPtr, this), true);
	}
	public CStringList getEventDetectorNames() {
		return new CStringList(cdetectorlibJNI.s9cad45b_getEventDetectorNames(this.swigCPtr, this), true);
	}
	public void shutdown() {
		cdetectorlibJNI.s9cad45b_shutdown(this.swigCPtr, this);
	}
	@Override
	public void finalize() {
		this.delete();
	}

	/**
	 * Holds the native processor settings. The processor constructor copies them, so this object
	 * can be deleted once the processor is built.
	 */
	public static class Config {
		public transient long swigCPtr;
		public transient boolean swigCMemOwn;
		public Config(long cPtr, boolean cMemoryOwn) {
			this.swigCMemOwn = cMemoryOwn;
			this.swigCPtr = cPtr;
		}
		public Config() {
			this(cdetectorlibJNI.new_s9cad45b_Config(), true);
		}
		public synchronized void delete() {
			if(this.swigCPtr != 0) {
				if(this.swigCMemOwn) {
					this.swigCMemOwn = false;
					cdetectorlibJNI.delete_s9cad45b_Config(this.swigCPtr);
				}
				this.swigCPtr = 0;
			}
		}
		public void setCountryCode(String value) {
			cdetectorlibJNI.s9cad45b_Config_countryCode_set(this.swigCPtr, this, value);
		}
		public void setDeviceName(String value) {
			cdetectorlibJNI.s9cad45b_Config_deviceName_set(this.swigCPtr, this, value);
		}
		/**
		 * The logger config and the sensors are copied into this config.
		 */
		public void setLoggerConfig(CLoggerConfig value) {
			// A null value is sent as pointer 0, the same as for the sensors below.
			cdetectorlibJNI.s9cad45b_Config_loggerConfig_set(this.swigCPtr, this, value == null ? 0L : value.swigCPtr, value);
		}
		public void setAvailableSensors(CSensors value) {
			cdetectorlibJNI.s9cad45b_Config_availableSensors_set(this.swigCPtr, this, value == null ? 0L : value.swigCPtr, value);
		}
		@Override
		public void finalize() {
			this.delete();
		}
	}

	/**
	 * Gives a read-only view of one owned metrics copy; each getter reads the native field again
	 * on every call.
	 */
	public static class TripMetrics {
		public transient long swigCPtr;
		public transient boolean swigCMemOwn;
		public TripMetrics(long cPtr, boolean cMemoryOwn) {
			this.swigCMemOwn = cMemoryOwn;
			this.swigCPtr = cPtr;
		}
		public synchronized void delete() {
			if(this.swigCPtr != 0) {
				if(this.swigCMemOwn) {
					this.swigCMemOwn = false;
					cdetectorlibJNI.delete_s9cad45b_TripMetrics(this.swigCPtr);
				}
				this.swigCPtr = 0;
			}
		}
		public long getNonIdleTimeMillis() {
			return cdetectorlibJNI.s9cad45b_TripMetrics_nonIdleTimeMillis_get(this.swigCPtr, this);
		}
		public double getMountFraction() {
			return cdetectorlibJNI.s9cad45b_TripMetrics_mountFraction_get(this.swigCPtr, this);
		}
		@Override
		public void finalize() {
			this.delete();
		}
	}

	/**
	 * Gives a view of the estimator held inside the processor. getPgrEstimator makes the wrapper
	 * non-owning, and the class has no delete or finalize, so nothing here frees the estimator.
	 */
	public static class PgrEstimator {
		public transient long swigCPtr;
		public transient boolean swigCMemOwn;
		public PgrEstimator(long cPtr, boolean cMemoryOwn) {
			this.swigCMemOwn = cMemoryOwn;
			this.swigCPtr = cPtr;
		}
		/**
		 * The value is computed by native code on each call; nothing is cached in Java.
		 */
		public double estimate() {
			return cdetectorlibJNI.s9cad45b_PgrEstimator_estimate(this.swigCPtr, this);
		}
	}
}
