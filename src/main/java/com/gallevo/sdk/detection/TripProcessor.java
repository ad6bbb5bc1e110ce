/*
 * Wraps the native trip processor with Java-side state for one trip at a time: startTrip sets up
 * optional classifiers, trip end, flush and output, the process methods feed samples, and endTrip
 * stops them and returns the trip type. tripActive gates every call, and calls made in the wrong
 * phase are only logged. Each sample first flushes the sensor batcher. GPS also drives a Java
 * trip-end validity check and, when transit is enabled, a transit session that fetches GIS grids
 * and runs its own TripProcessor.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;

import app.detection.CentralDataStore;
import app.detection.CollisionEventHandler;
import app.detection.CoroutineRunner;
import app.detection.DriveSession;
import app.detection.LogLevel2;
import app.detection.SdkPreferences;
import app.detection.ResultCode;
import app.detection.SensorBatcher;
import app.detection.SessionState;
import app.detection.TripConfig;
import app.detection.TripEndReason;
import app.detection.TripStartMode;
import app.detection.TripTracker;
import app.detection.TripValidDetector;

import com.gallevo.sdk.cdetectorlib.CGps;
import com.gallevo.sdk.cdetectorlib.CLoggerConfig;
import com.gallevo.sdk.cdetectorlib.CTripProcessor;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.manager.JTripProcessorCallback;
import com.gallevo.sdk.utilities.JLoggerSink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripProcessor extends CTripProcessor {
  /**
   * Start time of the current or last trip, set only after the native start call.
   */
  public long tripStartTimestamp;
  public CoroutineRunner settings;

  /*** BEGIN TRIP TYPE CLASSIFIERS **/
  public boolean tripTypeClassifierStarted;
  public boolean bicyclingEnabled;
  /**
   * Transit session created when the options enable transit; it is null otherwise and after the
   * classifier stops.
   */
  public DriveSession transitDetector;
  public boolean dvpEnabled;
  /*** END TRIP TYPE CLASSIFIERS **/

  public SessionState tripEndDetector;
  public CentralDataStore dataStore;
  public boolean wasStartedExplicitly;

  /*** BEGIN ACTIVE TRIP STATE **/
  public boolean tripActive;
  /**
   * Record which optional parts this trip started, so endTrip stops exactly those.
   */
  public boolean startedWithFlush;
  public boolean startedWithOutput;
  /*** END ACTIVE TRIP STATE **/

  public JTripProcessorCallback callback;
  public Context context;

  public CollisionEventHandler eventDetector;
  public SensorBatcher detectorBridge;

  /**
   * Maps each event detector id to the flag last passed to enableEventDetector.
   */
  public HashMap<String, Boolean> eventDetectorStates = new HashMap<>();
  public boolean dvpDetected;
  public boolean isWalking;

  /**
   * Returns whether a valid trip-end is detected or not.
   */
  public boolean isTripEndDetected() {
    // ended keeps its last value after endTrip, because endTrip does not clear it.
    if (tripEndDetector != null) {
      return tripEndDetector.ended;
    } else {
      // This method is being called without trip end detector started
      maybeLogError("Error, trip end detector was not started for this trip");
      return false;
    }
  }

  /**
   * Returns whether a valid trip is in progress or not.
   */
  public boolean isTripEndDriving() {
    // Without a detector this reports true, treating the trip as driving.
    if (tripEndDetector != null) {
      return tripEndDetector.enabled;
    } else {
      maybeLogError("Error, trip end detector was not started for this trip");
      return true;
    }
  }

  /**
   * Returns whether the active trip is a DVP.
   */
  public boolean isActiveTripDvp() {
    if (tripActive) {
      return dvpDetected;
    } else {
      maybeLogError("Error, no active trip");
      return false;
    }
  }

  /**
   * Allowed only between trips; the id goes to the native library and the requested flag is
   * recorded in eventDetectorStates.
   */
  public void enableEventDetector(String functionName, boolean enable) {
    if (tripActive == false) {
      SdkUtils.logMessage("TripProcessor", "enableEventDetector", Log.DEBUG,
          SdkUtils.concatStrings("Enabling event detector with id: ", functionName));
      ResultCode.fromCode(
          cdetectorlibJNI.s9cad45b_sd4a02a3__SWIG_0(swigCPtr, this, functionName));
      eventDetectorStates.put(functionName, enable);
    } else {
      maybeLogError("Cannot enable event during active trip");
    }
  }

  public void processGps(GPS gps) {
    if (tripActive) {
      GpsSample sample = gps == null ? null : new GpsSample(gps);
      // Flushes batched sensor data first, so data batched earlier reaches the native processor
      // ahead of this fix.
      detectorBridge.flush();
      detectorBridge.tripProcessor.processGps(sample);
      SessionState tripEndDetector = this.tripEndDetector;
      if (tripEndDetector != null) {
        if (!tripEndDetector.started) {
          SdkUtils.logMessage("TripEndDetector", "processGPS", Log.DEBUG,
              "TripEndDetector.processGPS() called when not started");
        } else {
          TripValidDetector validDetector = tripEndDetector.stats;
          long startTimestamp = validDetector.startTime;
          // Fixes with accuracy worse than 65 are skipped, and nothing here changes once validity
          // is frozen; durationMs is measured from the trip-end start time, and fixes at a speed
          // of 7.5 or more are counted.
          if (startTimestamp != -1L && !(gps.horizontalAccuracy > 65.0) && !validDetector.started) {
            validDetector.durationMs = gps.timestamp - startTimestamp;
            if (gps.estimatedSpeed >= 7.5) {
              validDetector.validGpsCount++;
            }
            // The first accepted fix is the anchor; maxDisplacement is the largest distance from
            // it seen so far.
            GPS firstGps = validDetector.lastLocation;
            if (firstGps == null) {
              validDetector.lastLocation = gps;
              validDetector.maxDisplacement = 0.0;
            } else {
              validDetector.maxDisplacement = Math.max(validDetector.maxDisplacement,
                  SdkUtils.distance(firstGps.latitude, firstGps.longitude, gps.latitude, gps.longitude));
            }
            // Once an accepted fix arrives 480000 ms or more after the start, validity is computed
            // once and frozen; for example, a start of 1000 and a fix at 481000 give exactly
            // 480000.
            if (validDetector.durationMs >= 480000L) {
              validDetector.validity = validDetector.isValid();
              validDetector.started = true;
            }
          }
          // Until validity is frozen, enabled keeps its previous value.
          Boolean result = validDetector.validity;
          if (result != null) {
            tripEndDetector.enabled = result;
          }
          // The timer sees every fix, including inaccurate ones, and its verdict sets ended.
          tripEndDetector.timer.process(gps);
          tripEndDetector.ended = tripEndDetector.timer.isEnded();
        }
      }
      DriveSession transitDetector = this.transitDetector;
      // GPS goes to the transit processor once it exists. Before that, fixes are buffered for
      // TransitGridCallback to replay.
      if (transitDetector != null && transitDetector.active) {
        TripProcessor transitProcessor = transitDetector.tripRecorder;
        if (transitProcessor != null) {
          transitProcessor.processGps(gps);
        } else {
          transitDetector.gpsBuffer.add(gps);
        }
        // Each fix maps to a GisGrid; pendingEvents allows one request per grid, and
        // TransitGridCallback removes a grid on failure so it can be requested again.
        GisGrid grid = new GisGrid(gps);
        if (!transitDetector.pendingEvents.contains(grid)) {
          transitDetector.pendingEvents.add(grid);
          String sdkKey = SdkPreferences.getInstance(transitDetector.context).getConfiguration().sdkKey;
          grid.loadOrFetch(transitDetector.context,
              transitDetector.store.getTableHelper(transitDetector.store.database), transitDetector.clock,
              sdkKey, new TransitGridCallback(transitDetector, grid, gps));
        }
      }
    } else {
      maybeLogError("Cannot process gps, no active trip");
    }
  }

  public void processHighFreqGps(HighFreqGps highFreqGps) {
    if (tripActive) {
      GpsSample sample = highFreqGps == null ? null : new GpsSample(highFreqGps);
      detectorBridge.flush();
      detectorBridge.tripProcessor.processHighFreqGps(sample);
    } else {
      maybeLogError("Cannot process high frequency gps, no active trip");
    }
  }

  public void processMotion(Motion motion) {
    if (tripActive) {
      MotionSample sample = motion == null ? null : new MotionSample(motion);
      detectorBridge.flush();
      detectorBridge.tripProcessor.processMotion(sample);
    } else {
      maybeLogError("Cannot process motion, no active trip");
    }
  }

  public void startTrip(long startTimestamp, TripStartReason startReason, TripConfig options,
      boolean enableTripEnd, boolean enableFlush, boolean enableOutput) {
    // Checklist for starting a trip
    // 1: Refuse to start while a trip is active
    if (tripActive) {
      maybeLogError("An active trip in progress");
      return;
    }

    // 2: Set Trip Types for classification
    if (options != null) {
      if (tripActive) {
        maybeLogError("Cannot enable trip classifier during active drive");
      } else if (tripTypeClassifierStarted) {
        maybeLogError("Cannot restart TripTypeClassifier on active instance");
      } else {
        // A classifier is enabled only by an explicit TRUE; a null option leaves it off.
        if (Boolean.TRUE.equals(options.bicyclingEnabled)) {
          startBicyclingDetector();
          bicyclingEnabled = true;
          SdkUtils.logMessage("TripProcessor", "startTripTypeClassifier", Log.DEBUG,
              "Bicycling detector enabled");
        }
        if (Boolean.TRUE.equals(options.transitEnabled)) {
          transitDetector = new DriveSession(dataStore, settings, startTimestamp, this.context);
        }
        if (options.dvpConfig != null
            && Boolean.TRUE.equals(options.dvpConfig.enableFeatureGeneration)) {
          startDvpDetector();
          dvpEnabled = true;
          SdkUtils.logMessage("TripProcessor", "startTripTypeClassifier", Log.DEBUG,
              "Dvp Detector enabled");
        }
        tripTypeClassifierStarted = true;
      }
    }

    // 3: If trip-end is enabled for this drive
    //    start trip-end and related data recorder
    tripEndDetector = null;
    if (enableTripEnd) {
      startTripEndDetector();
      tripEndDetector = new SessionState();
      tripEndDetector.start(startTimestamp);
    }

    // 4: If flush is enabled for this drive
    //    start flush detector.
    if (enableFlush) {
      startFlush();
    }

    // 5: If explicit output is enabled for this drive
    //    start output.
    if (enableOutput) {
      startOutput();
    }

    // Starting Trip
    callback.processTripStart(startTimestamp);

    TripStartMode tripStartMode = null;
    // Reason ordinal 0 maps to MANUAL and ordinals 1 to 8 map to AUTO; the mode code is passed to
    // the native start.
    switch (startReason.ordinal()) {
      case 0:
        tripStartMode = TripStartMode.MANUAL;
        break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        tripStartMode = TripStartMode.AUTO;
        break;
      default:
        break;
    }

    cdetectorlibJNI.s9cad45b_s2fc397f(swigCPtr, this, startTimestamp, tripStartMode.code);
    this.tripStartTimestamp = startTimestamp;
    // The state becomes active only after the native start, so process calls made before this
    // point are rejected.
    tripActive = true;
    startedWithFlush = enableFlush;
    startedWithOutput = enableOutput;
  }

  public TripType endTrip(long tripEndTimestamp, GPS lastGps, TripStopReason tripStopReason) {
    // Without an active trip nothing is stopped and Drive is returned.
    if (tripActive == false) {
      maybeLogError("No active trip in progress");
      return TripType.Drive;
    }

    // Pending sensor data is flushed so it is processed before the trip ends.
    detectorBridge.flush();
    GpsSample tripEndGps = (lastGps == null) ? null : new GpsSample(lastGps);
    TripEndReason tripEndReason;
    // Stop reason ordinals map as 1 to MANUAL, 5 to WALKING and 6 to TIMEOUT; null and every other
    // ordinal map to OTHER, and unlisted ones are also logged.
    if (tripStopReason != null) {
      switch (tripStopReason.ordinal()) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
          tripEndReason = TripEndReason.OTHER;
          break;
        case 1:
          tripEndReason = TripEndReason.MANUAL;
          break;
        case 5:
          tripEndReason = TripEndReason.WALKING;
          break;
        case 6:
          tripEndReason = TripEndReason.TIMEOUT;
          break;
        default:
          SdkUtils.logMessage("CLibEnumUtil", "getCTripEndReason", Log.DEBUG,
              "Incorrect trip end reason: " + tripStopReason);
          tripEndReason = TripEndReason.OTHER;
          break;
      }
    } else {
      tripEndReason = TripEndReason.OTHER;
    }
    cdetectorlibJNI.s9cad45b_s3c421d5(swigCPtr, this, tripEndTimestamp, CGps.getCPtr(tripEndGps),
        tripEndGps, tripEndReason.code);

    callback.processTripEnd();
    // This must be false before stopTripTypeClassifier runs, because that method refuses to run
    // while a trip is active.
    tripActive = false;

    // End all active detectors.
    TripType tripType = TripType.Drive;
    if (tripTypeClassifierStarted) {
      tripType = stopTripTypeClassifier(lastGps);
    }

    if (tripEndDetector != null) {
      stopTripEndDetector();
      SessionState detector = tripEndDetector;
      // The final verdict is the frozen validity if one was reached, otherwise isValid on the data
      // so far; it stays in enabled for isTripEndDriving while stats and timer are dropped.
      if (detector.started) {
        TripValidDetector validDetector = detector.stats;
        boolean isTripEndDriving = validDetector.started
            ? validDetector.validity.booleanValue() : validDetector.isValid();
        validDetector.reset();
        detector.enabled = isTripEndDriving;
        detector.stats = null;
        detector.timer = null;
        detector.started = false;
      }
    }
    if (startedWithFlush) {
      stopFlush();
    }
    if (startedWithOutput) {
      stopOutput();
    }
    // Reset so the next trip starts with neither flag set.
    startedWithFlush = false;
    startedWithOutput = false;
    return tripType;
  }

  public TripProcessor(JTripProcessorCallback callback, CentralDataStore dataStore,
                       CoroutineRunner settings, Context context, CTripProcessor.Config config) {
    // The native base is built first, from the config and the callback.
    super(config, callback);
    this.callback = callback;
    eventDetector = new CollisionEventHandler(dataStore, context);
    // The batcher is given this processor; every process call flushes it before passing on a
    // sample.
    detectorBridge = new SensorBatcher(this);
    this.dataStore = dataStore;
    this.settings = settings;
    this.context = context;
  }

  private TripType stopTripTypeClassifier(GPS tripEndGps) {
    if(tripActive) {
      maybeLogError("Cannot processEnd trip classifier during active drive");
      return TripType.Drive;
    }

    if (tripTypeClassifierStarted == false) {
      maybeLogError("Cannot stop TripTypeClassifier without start");
      return TripType.Drive;
    }

    // The transit session is ended before the type is read, so retrieveTripType sees its final
    // state.
    if(transitDetector != null) {
      transitDetector.endSession(tripEndGps);
    }

    TripType tripType = retrieveTripType();

    if (bicyclingEnabled) {
      stopBicyclingDetector();
    }
    if (dvpEnabled) {
      stopDvpDetector();
    }
    // All classifier state is reset so the next trip can start the classifiers again.
    tripTypeClassifierStarted = false;
    bicyclingEnabled = false;
    transitDetector = null;
    dvpEnabled = false;
    return tripType;
  }

  private TripType retrieveTripType() {
    TripType tripType = TripType.Drive;
    if (!tripTypeClassifierStarted) {
      maybeLogError("Trip Type classifier is not started");
      return tripType;
    }

    // Candidates are added in priority order and the first one wins, so bicycling beats transit;
    // Drive is the default when none match.
    List<TripType> tripTypes = new ArrayList<>(4);
    final boolean isBicyclingDetectorActive = bicyclingEnabled && isBicyclingDetected();
    if (isBicyclingDetectorActive) {
      tripTypes.add(TripType.Bicycle);
    }

    final boolean isTransitDetectorActive =
        transitDetector != null && transitDetector.stopped;
    if (isTransitDetectorActive) {
      tripTypes.add(TripType.Transit);
    }

    if (!tripTypes.isEmpty()) {
      tripType = tripTypes.get(0);
    }

    SdkUtils.logMessage("TripProcessor", "getTripType", Log.DEBUG,
        "Bicycling detector status: %s", isBicyclingDetectorActive);
    SdkUtils.logMessage("TripProcessor", "getTripType", Log.DEBUG,
        "Transit detector status: %s", isTransitDetectorActive);

    return tripType;
  }

  /*** START UTILITY FUNCTIONS **/

  public static TripProcessor create(CentralDataStore dataStore, CoroutineRunner settings,
                                     Context context) {
    // The callback is created first with the store, and the processor is linked back into it once
    // built.
    JTripProcessorCallback callback = new JTripProcessorCallback(dataStore);
    CTripProcessor.Config config = new CTripProcessor.Config();
    config.setCountryCode(SdkUtils.getCountryCode(context));
    config.setDeviceName(TripTracker.getDeviceName());
    config.setLoggerConfig(new CLoggerConfig(LogLevel2.LOGLEVEL_INFO, JLoggerSink.instance));
    config.setAvailableSensors(new AvailableSensors(context));
    TripProcessor inst = new TripProcessor(callback, dataStore, settings, context, config);

    callback.setTripProcessor(inst);
    return inst;
  }

  /**
   * Logs at debug level only; callers then return a fallback value instead of failing.
   */
  public final void maybeLogError(String msg) {
    SdkUtils.logMessage("TripProcessor", "maybeLogError", Log.DEBUG, msg);
  }

  public void saveDetectorInfo(String modelName, long modelTimestamp, boolean modelResponse) {
    DetectorInfo detectorInfo = new DetectorInfo(modelName, modelTimestamp, modelResponse);
    // Marked as a client-side model result before it is stored.
    detectorInfo.modelEnvironment = ModelEnvironment.Client;
    dataStore.savePoint(detectorInfo);
  }

  /*** END UTILITY FUNCTIONS **/
}
