/*
 * Runs the analysis that follows a finished trip. analyzeTrip must run off the main and worker
 * loopers. It settles invalid or day-old trips at once, may ask a DVP fetcher to classify a drive
 * and saves the new type. It then posts a follow-up task to a handler, chosen by whether
 * over-speeding detection is configured, enabled and has speed limits, and posts a TripRecordTask
 * after it. analyzeWithSpeedLimits saves the speed-limit bytes and calls replayTripData.
 * replayTripData builds a fresh TripProcessor, may set up speeding detectors, and feeds the trip's
 * stored GPS, motion and high-frequency GPS points through a SensorDataProcessor between startTrip
 * and endTrip. analyzeTrip is the method here that sets the context and settingsHolder fields,
 * which replayTripData, isTripProcessingEnabled and finishTripAnalysis read.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import kotlinx.coroutines.Job;

import app.detection.CentralDataStore;
import app.detection.ConfigEntry;
import app.detection.DataPointIterator;
import app.detection.DvpPredictionFetcher;
import app.detection.EventDetectionSdkConfig;
import app.detection.EventManagerUtil;
import app.detection.MiscSdkConfig;
import app.detection.SdkConfig;
import app.detection.GallevoImpl;
import app.detection.SdkPreferences;
import app.detection.DeviceInfo;
import app.detection.SensorDataProcessor;
import app.detection.SpeedLimitFetcher;
import app.detection.ThreadHandlers;
import app.detection.TripConfig;
import app.detection.TripDispatchTask;
import app.detection.TripAnalysisTask;
import app.detection.SpeedLimitAnalysisTask;
import app.detection.DispatchAwareRunnable;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.ui.messages.ErrorDialogs;
import app.util.SdkUtils;

import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.SpeedLimitDataPoint;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripAdditionalInfo;
import com.gallevo.sdk.data.TripTrail;

import java.util.Collections;
import java.util.List;

public class PostTripAnalyzer {
  /**
   * Shared monitor object: threads wait on it, and WakeUpCallback wakes all of them after a
   * dispatch.
   */
  public static final Object LOCK = new Object();

  /** Callback that wakes up the threads waiting on {@link #LOCK}. */
  abstract static class WakeUpCallback implements DispatchAwareRunnable {
    @Override
    public void afterDispatch() {
      // notifyAll must be called while holding LOCK's monitor, or Java throws
      // IllegalMonitorStateException.
      synchronized (LOCK) {
        LOCK.notifyAll();
      }
    }
  }

  public Context context;
  public TripProcessor processor;
  public Job sdkStatus;
  public SdkPreferences settingsHolder;
  public DetectorManager eventManager;

  /**
   * The three iterators stay null unless replayTripData builds them, and null ones are passed to
   * processSensorData as they are.
   */
  public GpsDataIterator<GPS> gpsPoints = null;
  public DataPointIterator<Motion> motionPoints = null;
  public GpsDataIterator<HighFreqGps> highFreqGpsPoints = null;

  public final void replayTripData(
      CentralDataStore sb, Trip trip, final byte[] speedLimitQueryResponse, boolean computeEvent) {
    // With no event computation and no trip processing enabled, nothing is replayed, and
    // pgrDistance is set to -1 to mark that no value was produced.
    if (!computeEvent && !isTripProcessingEnabled()) {
      // We have nothing to do. Return
      trip.pgrDistance = -1;
      return;
    }

    SdkUtils.logMessage(
          "PostTripAnalyzer",
          "replayDataToTripProcessor",
          Log.DEBUG,
          "Replaying data for post trip analysis");

    // Each replay creates its own TripProcessor and replaces the processor field.
    processor =
        TripProcessor.create(sb, GallevoImpl.getInstance(context).getScheduler(), context);

    if (computeEvent) {
      SdkConfig sdkConfig = SdkPreferences.getInstance(context).getSdkConfig();

      eventManager = new DetectorManager(context, sb, sdkConfig, processor);
      // Start the speeding detectors of the event manager
      long tripTimestamp = trip.timestamp;
      // The detector list is emptied so that it holds only the speeding detectors added for this
      // replay.
      eventManager.detectors.clear();
      DeviceInfo sensorAvailability = DeviceInfo.detect(eventManager.context);
      for (ConfigEntry entry : SdkUtils.getEventDetectors(eventManager.sdkConfig.eventDetection)) {
        String name = entry.name;
        // Only over-speeding entries are set up, and only when the device reports GPS. A null
        // enabled flag counts as disabled, because Boolean.TRUE.equals(null) is false.
        if (entry.eventType == TripEventType.OverSpeeding && sensorAvailability.isGpsAvailable()) {
          eventManager.tripProcessor.addEventDetector(
              entry.name, tripTimestamp, Boolean.TRUE.equals(entry.enabled));
          // The entry named sdk_speeding_v1 gets a local SpeedingEventDetector and skips
          // dispatchEvent; any other over-speeding entry is passed to dispatchEvent together with
          // the speed-limit response.
          if (name.equals("sdk_speeding_v1")) {
            eventManager.detectors.add(
                new SpeedingEventDetector(
                    eventManager.dataStore, tripTimestamp, Boolean.TRUE.equals(entry.enabled)));
            continue;
          }
          eventManager.dispatchEvent(
              sensorAvailability, entry, speedLimitQueryResponse, tripTimestamp);
        }
      }
      SdkUtils.logMessage(
          "EventManager", "startSpeedingEventDetection", Log.DEBUG, "Started Speeding detection");

      // The regular GPS iterator is built only when events are computed, so it is null on a
      // processing-only replay.
      gpsPoints =
          new GpsDataIterator<>(
              sb,
              trip.timestamp,
              trip.timestampEnd,
              2000,
              true,
              GPS.class);
    }

    // High-frequency GPS and motion iterators, and prepareProcessing, are set up only when trip
    // processing is enabled; finishProcessing below uses the same check.
    if (isTripProcessingEnabled()) {
      highFreqGpsPoints =
          new GpsDataIterator<>(
              sb,
              trip.timestamp,
              trip.timestampEnd,
              2000,
              true,
              HighFreqGps.class);

      motionPoints =
          new DataPointIterator<>(
              sb, Motion.class, trip.timestamp, trip.timestampEnd, 2000);

      processor.prepareProcessing();
    }

    // The replay starts the processor at the trip's recorded start, with its recorded start
    // reason.
    processor.startTrip(
        trip.timestamp, trip.tripStartReason, null, false, false, false);

    SensorDataProcessor sensorDataProcessor =
        new SensorDataProcessor(
            null,
            processor,
            Collections.emptyList(),
            SdkUtils.isFeatureEnabled(SdkPreferences.getInstance(context).getSdkConfig()));
    // wasStartedExplicitly is true only while the replay runs.
    processor.wasStartedExplicitly = true;
    sensorDataProcessor.processSensorData(gpsPoints, motionPoints, null, highFreqGpsPoints);
    processor.wasStartedExplicitly = false;

    // With computeEvent false, the early return guarantees that trip processing is enabled, so
    // highFreqGpsPoints was built when the else branch runs in that case; the trip ends at the
    // iterator's current point.
    GPS locationAtTripEnd;
    if (gpsPoints != null) {
      locationAtTripEnd = gpsPoints.current;
    } else {
      locationAtTripEnd = highFreqGpsPoints.current;
    }

    processor.endTrip(
        trip.timestampEnd,
        locationAtTripEnd,
        SdkUtils.parseTripEndReason(trip.tripEndReason));

    // The result is the estimator's value multiplied by the trip distance; for example, 0.8 and
    // 10,000 give 8,000. It is -1 when trip processing is disabled.
    trip.pgrDistance =
        isTripProcessingEnabled() ? processor.getPgrEstimator().estimate() * trip.distance : -1;

    if (isTripProcessingEnabled()) {
      processor.finishProcessing();
    }

    if (computeEvent) {
      // Detection stops at the trip's end time, after the processor has ended the trip.
      eventManager.stopDetection(trip.timestampEnd);
    }
  }

  /**
   * Analyzes the events in the trip and posts the follow-up tasks. If DVP applies to the trip, it
   * also assigns the trip type.
   *
   * <p>This method should not be called on main thread.
   *
   * @param trip Trip to analyze.
   * @param didGetSdkStatusLockWithCaller If false, no speed limits are fetched.
   */
  public boolean analyzeTrip(
      final Context context,
      final CentralDataStore sb,
      final Trip trip,
      boolean didGetSdkStatusLockWithCaller,
      DvpPredictionFetcher dvpFetcher,
      SpeedLimitFetcher speedLimitFetcher,
      Job cancelSignal) {
    // Both assertions run before any state is touched, so a call on the main looper or the worker
    // looper fails before it does any work.
    SdkUtils.assertNotOnLooper(Looper.getMainLooper());
    SdkUtils.assertNotOnLooper(ThreadHandlers.getWorkerLooper());

    boolean result = false;
    // The application context is stored instead of the caller's context, and later calls read it
    // through this.context.
    this.context = context.getApplicationContext();
    this.sdkStatus = cancelSignal;
    settingsHolder = SdkPreferences.getInstance(this.context);

    SdkUtils.logMessage(
          "PostTripAnalyzer", "analyzeTrip", Log.DEBUG, "Post trip analysis for trip: %d", trip.timestamp);
    // An invalid trip gets a TripAnalyzedTask and returns true without DVP or speeding work.
    if (!trip.isValid) {
      // trip is not valid, do not perform analysis
      ThreadHandlers.postToHandler(
          this.context, new TripAnalyzedTask(this, trip, sb, context));
      result = true;
      return result;
    }

    // 86,400,000 ms is one day; for example, a trip that started 25 hours earlier gets a
    // TripEndTask and returns true.
    if (Clock.now() - trip.timestamp >= 24 * 60 * 60 * 1000) {
      // Trips older than one day are only marked as analyzed
      SdkUtils.logMessage("PostTripAnalyzer", "analyzeTrip", Log.DEBUG, "Marking the trip as analyzed because of timeout");
      ThreadHandlers.postToHandler(this.context, new TripEndTask(this, trip, sb));
      result = true;
      return result;
    }

    TripConfig tripConfig = settingsHolder.getSdkConfig().tripDetection;
    boolean performDvp = false;
    // DVP runs only if four things hold: the config is present, the trip is a Drive, both flags
    // are explicitly true, and the first additional-info record carries DVP features.
    if (tripConfig != null && tripConfig.dvpConfig != null) {
      List<TripAdditionalInfo> additionalInfos =
          sb.queryDataPoints(TripAdditionalInfo.class, trip.timestamp, trip.timestampEnd, 1);
      performDvp =
          trip.tripTypeV2 == TripType.Drive
              && Boolean.TRUE.equals(tripConfig.dvpConfig.enableFeatureGeneration)
              && Boolean.TRUE.equals(tripConfig.dvpConfig.isProd)
              && !additionalInfos.isEmpty()
              && additionalInfos.get(0).tripFeaturesForDvp != null;
    }

    if (performDvp) {
      // A cancelled job ends the analysis with false before any fetch, and no task is posted.
      if (((Job) sdkStatus).isCancelled()) {
        return result;
      }
      JSONObject dvpResponse = null;
      boolean dvpFetchFailed = false;
      try {
        dvpResponse = dvpFetcher.fetchDvpPrediction(this.context, sb, trip);
      } catch (IllegalArgumentException e) {
        // Without a DVP result the event processing still runs
        dvpFetchFailed = true;
      }
      // An IllegalArgumentException from the fetch skips DVP but continues to event processing,
      // whereas a null response ends the analysis with false.
      if (!dvpFetchFailed) {
        if (dvpResponse == null) {
          return result;
        }
        try {
          // dvp_classification is mapped with TripType.findByValue. The trip is saved before
          // model_id is read, so a JSONException on model_id leaves the new type saved without a
          // detector model; the exception is logged and processing continues.
          TripType type = TripType.findByValue(dvpResponse.getInt("dvp_classification"));
          trip.tripTypeV2 = type;
          sb.updateTrip(trip);

          addDetectorModel(sb, trip.timestamp, dvpResponse.getString("model_id"));
        } catch (JSONException jsonException) {
          SdkUtils.logMessage(
              "PostTripAnalyzer",
              "processDvpResponse",
              Log.DEBUG,
              ErrorDialogs.getStackTraceMessage(
                  jsonException, SdkUtils.startStringBuilder("JsonException: ")));
        }
      }
    }

    // This flag decides whether TripRecordTask is posted and true is returned; each branch below
    // sets it or leaves it false.
    boolean eventProcessingRequestPosted = false;
    SdkConfig sdkConfig = SdkPreferences.getInstance(this.context).getSdkConfig();
    DeviceInfo sensorAvailability = DeviceInfo.detect(this.context);
    EventDetectionSdkConfig eventDetection = sdkConfig.eventDetection;

    boolean overSpeedingConfigured = false;
    // This loop checks only that an over-speeding detector is configured; whether one is enabled
    // is checked later through EventManagerUtil.
    for (ConfigEntry entry : SdkUtils.getEventDetectors(eventDetection)) {
      if (entry.eventType == TripEventType.OverSpeeding) {
        overSpeedingConfigured = true;
        break;
      }
    }

    if (overSpeedingConfigured && sensorAvailability.isGpsAvailable()) {
      SdkUtils.logMessage(
          "PostTripAnalyzer",
          "detectSpeedingEvents",
          Log.DEBUG,
          "Performing speeding detection for trip: %d",
          trip.timestamp);

      List<TripTrail> tripTrails =
          SdkUtils.getTripTrailPoints(
              sb, trip.timestamp, trip.timestampEnd);

      // With no trail points, no speeding task is posted, but the flag is still set so that
      // TripRecordTask follows.
      if (tripTrails.isEmpty()) {
        SdkUtils.logMessage("PostTripAnalyzer", "detectSpeedingEvents", Log.DEBUG, "No trip trail point found");
        eventProcessingRequestPosted = true;
      } else {
        boolean speedLimitDetectorEnabled = false;
        for (ConfigEntry entry : SdkUtils.getEventDetectors(sdkConfig.eventDetection)) {
          if (entry.eventType == TripEventType.OverSpeeding
              && EventManagerUtil.isDetectorEnabled(this.context, entry.name)) {
            speedLimitDetectorEnabled = true;
            break;
          }
        }

        // In the enabled path, the flag stays false, and the method returns false, if the job is
        // cancelled, if the caller lacks the status lock, or if the fetch returns null.
        if (speedLimitDetectorEnabled) {
          if (!((Job) sdkStatus).isCancelled()) {
            byte[] speedLimitQueryResponse;
            // Without the caller's status lock, no fetch is made and the response is null, so
            // nothing is posted on this path.
            if (didGetSdkStatusLockWithCaller) {
              speedLimitQueryResponse =
                  speedLimitFetcher.fetchSpeedLimits(
                      sb, trip, this.context, tripTrails, sdkStatus);
            } else {
              speedLimitQueryResponse = null;
            }

            if (speedLimitQueryResponse != null) {
              SdkUtils.logMessage(
                  "PostTripAnalyzer",
                  "detectSpeedingEvents",
                  Log.DEBUG,
                  "Data fetched for speed limit query points");

              ThreadHandlers.postToHandler(
                  this.context,
                  new SpeedLimitAnalysisTask(this, speedLimitQueryResponse, sb, trip));
              eventProcessingRequestPosted = true;
            }
          }
        } else {
          SdkUtils.logMessage(
              "PostTripAnalyzer",
              "detectSpeedingEvents",
              Log.DEBUG,
              "Posted speed limit is not enabled in sdk config");

          // When over-speeding is configured but no such detector is enabled, a TripAnalysisTask
          // is posted in place of the speed-limit analysis.
          ThreadHandlers.postToHandler(
                  this.context,
                  new TripAnalysisTask(
                          this, sb, trip));
          eventProcessingRequestPosted = true;
        }
      }
    } else {
      // When no over-speeding detector is configured or GPS is unavailable, the trip goes straight
      // to a TripDispatchTask.
      eventProcessingRequestPosted = true;

      SdkUtils.logMessage(
          "PostTripAnalyzer",
          "detectSpeedingEvents",
          Log.DEBUG,
          "Overspeeding is not enabled in event detection sdk config");
      ThreadHandlers.postToHandler(
              this.context,
              new TripDispatchTask(
                      this, sb, trip));
    }

    if (eventProcessingRequestPosted) {
      // TripRecordTask is posted after the task chosen above, on the context passed in by the
      // caller.
      ThreadHandlers.postToHandler(context, new TripRecordTask(this, sb, trip));
      result = true;
      return result;
    }
    return result;
  }

  /**
   * Marks the detector results of the trip as calculated with the given model_id.
   */
  public final void addDetectorModel(CentralDataStore zds, long serverTripSessionId, String modelId) {
    // Saves a DetectorInfo for the trip, tagged with the server model environment and the given
    // model id.
    DetectorInfo detectorInfo = new DetectorInfo(cdetectorlibJNI.s609cb12(), serverTripSessionId, true);
    detectorInfo.modelEnvironment = ModelEnvironment.Server;
    detectorInfo.modelId = modelId;
    zds.savePoint(detectorInfo);
  }

  public final void finishTripAnalysis(CentralDataStore sb, Trip trip) {
    // The state is set to ANALYZED, and the score is calculated, before updateTrip, so the saved
    // trip carries both.
    trip.state = Trip.TripState.ANALYZED;
    SdkUtils.calculateTripScore(context, trip, sb);

    sb.updateTrip(trip);

    String driverId = SdkPreferences.getInstance(context).getDriverId();

    // Latency is the current Clock time minus the trip end; for example, an end at 1,000,000 and
    // now at 1,300,000 records 300,000 ms.
    GallevoImpl.getInstance(context)
        .getMetadataBuilder()
        .recordInternalValue("tripAnalysisLatency", Clock.now() - trip.timestampEnd);

    ((CallbackBroadcaster) SdkUtils.getSdkService())
        .broadcastDriveAnalyzed(context, trip.timestamp, driverId);
  }

  /**
   * Do post trip analysis using speed limit query response data.
   *
   * @param speedLimitQueryResponse Speed limit query response data.
   * @param sb Gallevo data store.
   * @param trip Trip that needs to be analyzed.
   */
  public void analyzeWithSpeedLimits(byte[] speedLimitQueryResponse, CentralDataStore sb, Trip trip) {
    // A null response is not saved, but the replay still runs with events computed and with null
    // speed limits.
    if (speedLimitQueryResponse != null) {
      sb.saveSpeedLimitData(new SpeedLimitDataPoint(trip.timestamp, speedLimitQueryResponse));
    }
    replayTripData(sb, trip, speedLimitQueryResponse, true);
  }

  /**
   * All three must hold: the misc config is present, computePgrDistance is explicitly true, and
   * the SDK feature check passes on the config from settingsHolder.
   */
  public final boolean isTripProcessingEnabled() {
    MiscSdkConfig miscSdkConfig = SdkPreferences.getInstance(context).getSdkConfig().misc;
    return miscSdkConfig != null
        && Boolean.TRUE.equals(miscSdkConfig.computePgrDistance)
        && SdkUtils.isFeatureEnabled(settingsHolder.getSdkConfig());
  }
}
