/*
 * Tracks one drive at a time, from start or resume through saving, and hands off to a trip
 * processor and a state machine. The constructor builds the trip processor, the state machine, a
 * location-state receiver and a data-point receiver; the state machine later calls back into the
 * start, resume and stop methods here. Starting a drive creates a TripTracker, starts event
 * detectors, replays stored sensor data into the processor, then turns on live sensor and location
 * updates and a ten-second snapshot refresher. Live GPS, high-frequency GPS and motion samples
 * pass through onGpsUpdate, onHighFreqGps and onMotion, each of which first checks the 16-hour
 * trip limit. Stopping ends the processor, saves the trip with its features and metrics, deletes
 * PartialTrip records and releases resources; handleDriveResume and completePartialTrip deal with
 * a PartialTrip left before this manager's startTime.
 */
package app.detection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.google.android.gms.location.LocationRequest;
import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.cdetectorlib.CStringList;
import com.gallevo.sdk.cdetectorlib.CTripFeatures;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripAdditionalInfo;
import com.gallevo.sdk.detection.AccidentUploadTask;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.DataPointReceiver;
import com.gallevo.sdk.detection.DetectionMode;
import com.gallevo.sdk.detection.DetectorManager;
import com.gallevo.sdk.detection.GpsDataIterator;
import com.gallevo.sdk.detection.HardBrakeDetector;
import com.gallevo.sdk.detection.LocationStateReceiver;
import com.gallevo.sdk.detection.LocationUpdateManager;
import com.gallevo.sdk.detection.TaskFactory;
import com.gallevo.sdk.detection.MotionManager;
import com.gallevo.sdk.detection.MountType;
import com.gallevo.sdk.detection.Period;
import com.gallevo.sdk.detection.PhoneTapDetector;
import com.gallevo.sdk.detection.PhoneUseDetector;
import com.gallevo.sdk.detection.SdkFactories;
import com.gallevo.sdk.detection.CallbackBroadcaster;
import com.gallevo.sdk.detection.TripEventType;
import com.gallevo.sdk.detection.TripProcessor;
import com.gallevo.sdk.detection.TripStartReason;
import com.gallevo.sdk.detection.TripStopReason;
import com.gallevo.sdk.detection.TripType;

import app.util.SdkUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TripManager {

  /**
   * Delay between runs of TripRefreshTask, which reposts itself at this period while its trip is
   * active.
   */
  public static final long TEN_SECONDS_MILLIS = TimeUnit.SECONDS.toMillis(10);
  /**
   * Interval and fastest interval of the main location request built in startLocationUpdates.
   */
  public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);

  public CentralDataStore dataStore;
  public LocalBroadcasts localBroadcastManager;
  /**
   * Application context taken in the constructor; every receiver, factory, preference lookup and
   * main-looper Handler here uses it.
   */
  public Context context;

  /**
   * Non-null only while a drive is running: set by startNewActiveDrive or resumeActiveDrive and
   * cleared near the end of stopAndSaveActiveDrive. Both start methods refuse to run while it is
   * set, and TripRefreshTask checks it to decide whether to keep rescheduling.
   */
  public TripTracker activeTrip;
  /**
   * Non-null only while this manager holds a partial wake lock for a drive; released and cleared
   * on trip end or when a new drive starts with wake locks disabled.
   */
  public WakeLockHolder wakeLockHolder;
  /**
   * Created by startEventDetection and set back to null by stopEventDetection; the start and
   * resume paths read its detectors list right after creating it.
   */
  public DetectorManager eventManager;
  /**
   * Main one-second location provider; created on the first startLocationUpdates call and updated
   * in place on later calls until it is stopped or torn down.
   */
  public LocationUpdateManager locationUpdates;
  /**
   * Second, 500 ms location provider; it exists only when SdkUtils.isFeatureEnabled is true for
   * the current SDK config.
   */
  public LocationUpdateManager highFreqLocationUpdates;
  /**
   * Sampled motion sensor source; non-null from startSensorUpdates until stopSensorUpdates.
   */
  public MotionManager sensorUpdates;

  public DataPointReceiver tripEventListener;
  public LocationStateReceiver locationStateReceiver;
  /**
   * Trip processor shared with the state machine, which holds it as detectionConfig, and with the
   * DetectorManager. resetTripProcessor replaces it, and shutdown and teardown null it, so the
   * live-data handlers check it for null.
   */
  public TripProcessor driveDetector;
  public CoroutineRunner scheduler;

  public TripStateMachine stateMachine;
  /**
   * Gate for endTripProcessorForMaybeInDriveState; within this class it is only ever cleared, in
   * that method.
   */
  public boolean maybeInDrive;
  /**
   * Starts at -1, so the first activity with a non-negative generatedAtTimestamp always passes the
   * ordering check in processRecognizedActivity.
   */
  public long lastActivityTimestamp = -1;
  /**
   * Clock time when this manager was built. PartialTrip lookups use it as the cutoff for leftovers
   * from before this manager, and resumeActiveDrive uses it as the end of the replay window.
   */
  public long startTime;
  public PartialTripFixer partialTripFixer;

  /**
   * Set by shutdown and teardown; startManualDrive, stopManualDrive and processRecognizedActivity
   * report an error and return once it is true.
   */
  public boolean stopped;

  /**
   * TouchListener created lazily by postDetectorUpdate; notifyStateReceiver posts its stop task
   * only when this exists.
   */
  public TouchListener stateReceiver;
  /**
   * Refresh task of the current drive; each task stops itself once activeTrip no longer matches
   * the timestamp it was built with.
   */
  public Runnable tripRefresher;


  /**
   * Builds the manager; the order matters because the trip processor must exist before the state
   * machine that is given it. startTime is read last, after the receivers are registered.
   */
  public TripManager(Context context,
                     GallevoDriveDetectionMode driveDetectionMode,
                     CentralDataStore dataStore,
                     PermissionStateTracker permissionStateTracker,
                     CoroutineRunner scheduler) {

    SdkPreferences settings = SdkPreferences.getInstance(context);

    // Only the application context is kept, and every later use goes through this.context rather
    // than the argument.
    this.context = context.getApplicationContext();
    this.dataStore = dataStore;
    this.scheduler = scheduler;
    localBroadcastManager = LocalBroadcasts.getInstance(this.context);
    // Created before the state machine because it is passed to the state machine's constructor and
    // becomes its detectionConfig.
    driveDetector = TripProcessor.create(dataStore, scheduler, this.context);
    locationStateReceiver = new LocationStateReceiver(this.context, permissionStateTracker);

    LocationStateReceiver receiver = locationStateReceiver;
    Context appContext = this.context;
    // Register the receiver only once
    if (!receiver.registered) {
      // Permission and settings actions arrive as local broadcasts, while location mode, airplane
      // mode and Wi-Fi state changes are system broadcasts, so the receiver is registered twice
      // with separate filters.
      LocalBroadcasts broadcasts = LocalBroadcasts.getInstance(appContext);
      IntentFilter localFilter = new IntentFilter();
      localFilter.addAction("com.gallevo.sdk.LOCATION_PERMISSION");
      localFilter.addAction("com.gallevo.sdk.LOCATION_SETTINGS");
      receiver.registerLocal(broadcasts, localFilter);
      IntentFilter systemFilter = new IntentFilter();
      systemFilter.addAction("android.location.MODE_CHANGED");
      systemFilter.addAction("android.intent.action.AIRPLANE_MODE");
      systemFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
      appContext.registerReceiver(receiver, systemFilter);
      // Checks high accuracy once at registration and sends the unavailable broadcast right away,
      // so listeners learn the current state without waiting for a mode change.
      if (!receiver.locationSettings.isHighAccuracyAvailable(appContext)) {
        Intent unavailableIntent = new Intent("com.gallevo.sdk.HIGH_ACCURACY_UNAVAILABLE");
        LocalBroadcasts.getInstance(appContext).send(unavailableIntent);
      }
      // Set only after both registrations, so a second TripManager built on the same receiver
      // skips registering it again.
      receiver.registered = true;
    }

    // The trip detection mode comes from the stored SDK config, not from the driveDetectionMode
    // argument; both are passed to the state machine.
    DetectionMode tripMode =
        SdkUtils.getUserTripMode(settings.getSdkConfig().tripDetection);
    stateMachine = new TripStateMachine(
        driveDetectionMode,
        this,
        scheduler,
        tripMode,
        driveDetector,
        this.context
    );

    // Registered on the local broadcast manager here and unregistered in shutdown and teardown.
    tripEventListener = new DataPointReceiver(this);
    tripEventListener.registerActions(localBroadcastManager);

    // Read after the receivers are set up and passed unchanged to PartialTripFixer, so the fixer
    // and this manager share one cutoff for leftover partial trips.
    startTime = Clock.now();
    partialTripFixer = new PartialTripFixer(this.context, dataStore, settings, scheduler, startTime);
  }

  /**
   * Stops the state machine and drops the processor, receivers and fixer. It differs from teardown
   * only in calling stateMachine.stop() instead of teardown(). Afterwards stateMachine and
   * driveDetector are null, and the live-data handlers skip them through their null checks.
   */
  public synchronized void shutdown() {
    partialTripFixer = null;
    tripEventListener.unregister(localBroadcastManager);
    tripEventListener = null;
    stateMachine.stop();
    stateMachine = null;

    locationStateReceiver.unregister(context);
    locationStateReceiver = null;

    driveDetector = null;

    stopped = true;
  }

  /**
   * Same as shutdown except that the state machine is torn down rather than stopped.
   */
  public synchronized void teardown() {
    partialTripFixer = null;
    tripEventListener.unregister(localBroadcastManager);
    tripEventListener = null;
    stateMachine.teardown();
    stateMachine = null;

    locationStateReceiver.unregister(context);
    locationStateReceiver = null;

    driveDetector = null;

    stopped = true;
  }

  public synchronized void setDetectionMode(GallevoDriveDetectionMode driveDetectionMode) {
    stateMachine.setDriveDetectionMode(driveDetectionMode);
  }

  /**
   * Ends the trip on the state machine's detectionConfig, with no GPS point, only when
   * maybeInDrive is set. It also posts the tap-overlay stop, then clears the flag so a second call
   * only logs.
   */
  public void endTripProcessorForMaybeInDriveState(long timestamp, String reason) {
    if (maybeInDrive) {
      // The free-text reason is turned into a stop reason by SdkUtils.parseTripEndReason before
      // being passed to the processor.
      stateMachine.detectionConfig.endTrip(timestamp, null, SdkUtils.parseTripEndReason(reason));
      notifyStateReceiver();
      maybeInDrive = false;
      SdkUtils.logMessage("TripManager", "endTripProcessorForMaybeInDriveState", Log.DEBUG,
          "Stopping trip for Maybe in drive state");
    } else {
      SdkUtils.logMessage("TripManager", "endTripProcessorForMaybeInDriveState", Log.DEBUG,
          "Called stop trip for Maybe in drive state without start");
    }
  }

  /**
   * Gives the state machine a fresh trip processor, so a maybe-in-drive trip starts without what
   * an earlier trip left in the old one.
   */
  public synchronized void resetTripProcessor() {
    driveDetector = TripProcessor.create(dataStore, scheduler, context);
    // The state machine must see the same processor as this manager, because the live handlers
    // feed driveDetector while the state machine ends trips through detectionConfig.
    stateMachine.detectionConfig = driveDetector;
  }

  /**
   * Forwards to the state machine with the tracking id; after shutdown or teardown it only reports
   * an IllegalStateException.
   */
  public synchronized void startManualDrive(String trackingId) {
    if (stopped) {
      ErrorReporter2.report(new IllegalStateException("TripManager is stopped."));
      return;
    }
    SdkUtils.logMessage("TripManager", "startManualDrive",
        Log.DEBUG,
        SdkUtils.concatStrings("Manual drive started with : ", trackingId));
    stateMachine.startManualDrive(trackingId);
  }

  public synchronized void stopManualDrive() {
    if (stopped) {
      ErrorReporter2.report(new IllegalStateException("TripManager is stopped."));
      return;
    }
    SdkUtils.logMessage("TripManager", "stopManualDrive",
        Log.DEBUG,
        "Manual drive stopped");
    stateMachine.stopManualDrive();
  }

  /**
   * Drops an activity if the manager is stopped, if it is older than the last accepted one, or if
   * its tilting confidence is exactly 100. Equal timestamps pass: with a last accepted timestamp
   * of 5000, an activity at 4999 is ignored and one at 5000 is processed.
   */
  public synchronized void processRecognizedActivity(RecognizedActivity recognizedActivity) {
    if (stopped) {
      ErrorReporter2.report(new IllegalStateException("TripManager is stopped."));
      return;
    }
    if (lastActivityTimestamp > recognizedActivity.generatedAtTimestamp) {
      SdkUtils.logMessage("TripManager", "processRecognizedActivity",
          Log.DEBUG,
          "Ignoring out of order activity points");
      return;
    }
    // A fully tilted reading never reaches the state machine and does not advance
    // lastActivityTimestamp.
    if (recognizedActivity.getTiltingConfidence() == 100) {
      return;
    }

    stateMachine.processRecognizedActivity(recognizedActivity);

    // Updated only after the state machine has handled the activity, so rejected activities never
    // move the ordering mark.
    lastActivityTimestamp = recognizedActivity.generatedAtTimestamp;
  }

  /**
   * Handles a collision event outside the manager's lock. Mock collisions are ignored; otherwise
   * the accident time is recorded and the trip is found, either the active trip if its start
   * matches tripTimestamp or a stored trip. When a trip is found, an upload task is launched if an
   * uploader config exists, and a data upload is scheduled either way.
   */
  public void processAccident(Event event, long tripTimestamp) {
    if (EventManagerUtil.isMockCollision(event)) {
      SdkUtils.logMessage("TripManager", "processAccident", Log.DEBUG, "Processed fake accident");
      return;
    }
    SdkUtils.logMessage("TripManager", "processAccident", Log.DEBUG,
        "Accident occurred at %d with latency: %d",
        new Object[]{event.timestamp, Clock.now() - event.timestamp});
    // The same time is stored as the last accident time and handed to AccidentUploadTask, so both
    // agree.
    long accidentProcessedAt = Clock.now();
    SdkPreferences.getInstance(context).setLastAccidentTime(accidentProcessedAt);
    TripTracker currentTrip = activeTrip;
    AccidentUploadTask uploadTask = null;
    Trip trip;
    // trip takes the active trip's value only when an active trip exists; if its start differs
    // from tripTimestamp, the stored trips are searched instead.
    if (currentTrip == null || (trip = currentTrip.trip).timestamp != tripTimestamp) {
      // Start and end are both tripTimestamp with a limit of one, so only a trip starting at
      // exactly that millisecond matches; any other result count means no trip.
      List trips = dataStore.getTrips(tripTimestamp, tripTimestamp, 1);
      if (trips.size() == 1) {
        trip = (Trip) trips.get(0);
      } else {
        trip = null;
      }
    }
    if (trip == null) {
      SdkUtils.logMessage("TripManager", "processAccident", Log.DEBUG, "Trip for accident not found");
    } else {
      Context appContext = this.context;
      CoroutineRunner runner = this.scheduler;
      CentralDataStore store = CentralDataStore.instance;
      SdkPreferences preferences = SdkPreferences.getInstance(appContext);
      String driverId = preferences.getDriverId();
      String applicationId = preferences.getConfigDriverId();
      String deviceId = preferences.getConfiguration().driverId;
      UploaderConfig uploaderConfig = SdkUtils.getUploaderConfig(preferences.getSdkConfig());
      // Without uploader config no upload task is built, but the data upload below is still
      // scheduled.
      if (uploaderConfig == null) {
        SdkUtils.logMessage("AccidentUploadTask", "create", Log.DEBUG,
            "Couldn't initialize the uploader. SDK key is NULL.");
      } else {
        // The uploader is built from three ids read from preferences, the decoded SDK config key,
        // and AWS basic credentials taken from the uploader config.
        SqsUploader uploader = SqsUploader.create(applicationId, driverId, deviceId,
            SdkUtils.decodeSdkConfigKey(preferences.getSdkConfig()), new BasicAWSCredentials(uploaderConfig.accessKeyId, uploaderConfig.secretKey));
        uploadTask = new AccidentUploadTask(appContext, store, trip, accidentProcessedAt, uploader);
      }
      if (uploadTask != null) {
        runner.launchBlock(uploadTask);
      }
      SdkUtils.scheduleDataUpload(appContext, runner);
    }
  }

  /**
   * Ends the active drive and must run on a worker thread. The end time is "now" for manual trips
   * and, for automatic ones, the last valid GPS fix if it is later than the trip start, otherwise
   * -1. A MaxTripTime stop overrides this: a trip started at 1,000,000 ends at 1,000,000 +
   * 57,599,000 = 58,599,000.
   */
  public synchronized void stopAndSaveActiveDrive(String reason) {
    SdkUtils.ensureOnWorkerThread();

    if (activeTrip == null) {
      return;
    }
    long timestamp = -1;
    if (activeTrip.manualStart) {
      timestamp = Clock.now();
    } else {
      DataPoint validGps = activeTrip.validGps;
      if (validGps != null) {
        timestamp = validGps.timestamp;
        // A fix at or before the trip start cannot serve as an end, so -1 is passed on instead.
        if (validGps.timestamp <= activeTrip.trip.timestamp) {
          timestamp = -1;
        }
      }
    }
    // This is the reason string that endTripIfMaxTimeExceeded passes in.
    if (reason.equals("MaxTripTime")) {
      // one second before the 16 hour limit
      timestamp = activeTrip.trip.timestamp + 57599000L;
    }

    // Manual trips are always saved as valid Drive trips whatever the processor decides. Automatic
    // trips take their type from endTrip and their validity from isTripEndDriving, which is why
    // endTrip must run first.
    if (activeTrip.manualStart) {
      driveDetector.endTrip(timestamp, activeTrip.validGps,
          SdkUtils.parseTripEndReason(reason));
      activeTrip.endTrip(reason, true, dataStore, timestamp);
      activeTrip.trip.tripTypeV2 = TripType.Drive;
    } else {
      activeTrip.trip.tripTypeV2 = driveDetector.endTrip(timestamp, activeTrip.validGps, SdkUtils.parseTripEndReason(reason));
      boolean isValid = driveDetector.isTripEndDriving();
      activeTrip.endTrip(reason, isValid, dataStore, timestamp);
    }

    // Replaces the snapshot holder that TripRefreshTask installs with null.
    GallevoImpl impl = GallevoImpl.getInstance(context);
    if (impl != null) {
      impl.addListener(null);
    }

    Trip trip = activeTrip.trip;
    // Detectors are stopped at trip.timestampEnd, after the processor and tracker have ended the
    // trip above.
    stopEventDetection(trip.timestampEnd);

    stopSensorUpdates();

    notifyStateReceiver();

    // A Teardown stop tears the location providers down; any other reason only stops them, and
    // both clear the fields.
    if ("Teardown".equals(reason)) {
      stopAllLocationUpdates();
    } else {
      stopLocationRequests();
    }

    SdkPreferences sharedPreferences = SdkPreferences.getInstance(context);
    trip.state = Trip.TripState.ENDED;

    // Metrics are read from the processor after endTrip. mountFraction is set before
    // computeMountPosition, which is given the trip.
    trip.nonIdleTimeMillis = driveDetector.getTripMetrics().getNonIdleTimeMillis();

    trip.mountFraction = driveDetector.getTripMetrics().getMountFraction();

    trip.phonePosition = SdkUtils.computeMountPosition(trip);

    // Turn counts come from the PartialTrip that startNewActiveDrive saved under the same trip
    // timestamp.
    Trip partialTrip = (PartialTrip) dataStore.getDataPoint(PartialTrip.class, trip.timestamp);
    trip.numLeftTurns = partialTrip.numLeftTurns;
    trip.numRightTurns = partialTrip.numRightTurns;
    // Each native trip feature is stored as a TripFeatures debug entry carrying the trip's start,
    // end and the feature key as subType. A JSON error is logged and reported, and the loop goes
    // on with the next key.
    CTripFeatures tripFeatures = driveDetector.getTripFeatures();
    if (tripFeatures != null) {
      CStringList keys = tripFeatures.getKeys();
      for (int i = 0; i < keys.size(); i++) {
        long startTs = trip.timestamp;
        long endTs = trip.timestampEnd;
        String subType = keys.get(i);
        String data = tripFeatures.getFeature(keys.get(i));
        try {
          JSONObject details = InternalDataReporter.buildPayload(sharedPreferences, startTs, endTs);
          details.put("tripTimestamp", startTs);
          details.put("tripTimestampEnd", endTs);
          details.put("subType", subType);
          // The feature value must parse as a JSON object; otherwise this entry goes to the catch
          // block and is not stored.
          JSONObject jsonMessage = new JSONObject(data);
          GallevoImpl.sInstance.getMetadataBuilder().eventSender.insert(
              new DebugDataStore.DebugDataEntry("TripFeatures", details, jsonMessage, -1L));
        } catch (JSONException e) {
          SdkUtils.logMessage("TripManager", "saveTripFeature", Log.DEBUG,
              SdkUtils.startStringBuilder("JsonException: ")
                  .append(e.getMessage()).toString());
          ErrorReporter2.report(e);
        }
      }
      // One specific feature is also kept for the DVP path, but only when enableFeatureGeneration
      // is exactly TRUE (null counts as off). With isProd TRUE it is saved as TripAdditionalInfo;
      // otherwise it is saved as detector info with prod set to false.
      String featureKey = cdetectorlibJNI.s609cb12();
      if (tripFeatures.hasFeature(featureKey)) {
        String featureValue = tripFeatures.getFeature(featureKey);
        SdkConfig sdkConfig = sharedPreferences.getSdkConfig();
        TripConfig tripConfig = sdkConfig.tripDetection;
        if (tripConfig != null) {
          DvpConfig dvpConfig = tripConfig.dvpConfig;
          if (dvpConfig != null && Boolean.TRUE.equals(dvpConfig.enableFeatureGeneration)) {
            if (Boolean.TRUE.equals(dvpConfig.isProd)) {
              TripAdditionalInfo info = new TripAdditionalInfo();
              info.tripFeaturesForDvp = featureValue;
              info.timestamp = trip.timestamp;
              dataStore.savePoint(info);
            } else {
              driveDetector.saveDetectorInfo(cdetectorlibJNI.s609cb12(), trip.timestamp, false);
            }
          }
        }
      }
    }

    // The trip is saved and flushed before the PartialTrip records are deleted below, so it is
    // written before the data that could rebuild it is removed.
    SdkUtils.saveTrip(sharedPreferences, dataStore, trip);
    dataStore.flushPending(true);

    long currentTimeMillis = Clock.now();
    // Delay from trip end to save, e.g. an end at 10,000 with "now" at 12,500 records 2,500 ms.
    long tripEndLatency = currentTimeMillis - trip.timestampEnd;
    GallevoImpl.sInstance.getMetadataBuilder().recordInternalValue("tripEndLatency", tripEndLatency);

    // A US medium time format is used only for the log lines below.
    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.US);
    if (trip.isValid) {
      SdkUtils.logMessage("TripManager", "stopAndSaveActiveDrive",
          Log.DEBUG,
          SdkUtils.startStringBuilder("Trip saved from ")
              .append(timeFormat.format(new Date(trip.timestamp)))
              .append(" to ")
              .append(timeFormat.format(new Date(trip.timestampEnd)))
              .append(" d=")
              .append(Double.valueOf(trip.distance).toString()).toString());
    } else {
      SdkUtils.logMessage("TripManager", "stopAndSaveActiveDrive",
          Log.DEBUG,
          SdkUtils.startStringBuilder("Trip is invalid and discarded from ")
              .append(timeFormat.format(new Date(trip.timestamp)))
              .append(" to ")
              .append(timeFormat.format(new Date(trip.timestampEnd)))
              .append(" d=")
              .append(Double.valueOf(trip.distance).toString()).toString());
    }
    // Removes PartialTrip records from 0 up to this trip's start, and clears the flag that
    // startNewActiveDrive set.
    dataStore.deleteDataPoints(PartialTrip.class, 0, trip.timestamp, -1);
    sharedPreferences.setPartialTripExists(false);
    // From here on the start methods accept a new drive; the rest of this method works on the
    // local trip.
    activeTrip = null;


    String driverId = SdkPreferences.getInstance(context).getDriverId();
    ((CallbackBroadcaster) SdkUtils.getSdkService()).broadcastDriveEnd(context, trip.timestamp, driverId);

    // Only valid trips trigger SdkUtils.registerIfEnabled.
    if (trip.isValid) {
      SdkUtils.registerIfEnabled(context, this.scheduler);
    }

    // Releasing also broadcasts how long the lock was held, through sendWakeLockEvent.
    if (wakeLockHolder != null) {
      SdkUtils.logMessage("TripManager", "stopAndSaveActiveDrive",
          Log.DEBUG,
          "Releasing wakelock on trip end");
      wakeLockHolder.release();
      wakeLockHolder = null;
    }

    SdkUtils.logMessage("TripManager", "stopAndSaveActiveDrive",
      Log.DEBUG,
      "Stopped active drive");
  }

  /**
   * Builds a DetectorManager for the current processor and fills its detector list from the
   * event-detection config; a second call while one exists does nothing. It ends by subscribing
   * the manager to Motion, GPS and PhoneTap local broadcasts, which is how detectors receive live
   * data.
   */
  public final synchronized void startEventDetection(long startTime) {
    if (eventManager != null) {
      return;
    }

    SdkPreferences sharedPreferences = SdkPreferences.getInstance(context);
    SdkConfig sdkConfig = sharedPreferences.getSdkConfig();
    eventManager = new DetectorManager(
      context, dataStore, sdkConfig, driveDetector);

    DetectorManager manager = eventManager;
    manager.detectors.clear();
    DeviceInfo availability = DeviceInfo.detect(manager.context);
    // OverSpeeding configs are skipped entirely, before any detector info is saved for them.
    for (ConfigEntry detectorConfig : SdkUtils.getDetectorConfigs(manager.sdkConfig.eventDetection)) {
      if (detectorConfig.eventType == TripEventType.OverSpeeding) {
        continue;
      }
      String detectorName = detectorConfig.name;
      // A null enabled flag counts as non-prod.
      boolean isProd = Boolean.TRUE.equals(detectorConfig.enabled);
      // Detector info is saved before the support checks, so it is recorded even for a detector
      // the device cannot run.
      manager.tripProcessor.saveDetectorInfo(detectorName, startTime, isProd);
      switch (detectorName) {
        case "sdk_phoneuse_v1":
          // continue here moves to the next config in the for loop, so an unsupported detector is
          // simply not added.
          if (!PhoneUseDetector.isBothValid(availability)) {
            continue;
          }
          SdkUtils.logMessage("EventManager", "startEventDetection", Log.DEBUG,
              SdkUtils.startStringBuilder("EventManager: Starting PhoneUseDetector with prod = ")
                  .append(Boolean.TRUE.equals(detectorConfig.enabled)).toString());
          manager.detectors.add(new PhoneUseDetector(startTime, manager.dataStore, isProd));
          break;
        case "sdk_hard_brake_v1":
          if (!HardBrakeDetector.hasRequiredSensors(availability)) {
            continue;
          }
          SdkUtils.logMessage("EventManager", "startEventDetection", Log.DEBUG,
              SdkUtils.startStringBuilder("EventManager: Starting HardBrakeDetector with prod = ")
                  .append(String.valueOf(detectorConfig.enabled)).toString());
          manager.detectors.add(new HardBrakeDetector(manager.dataStore, startTime, isProd));
          break;
        case "sdk_phone_tap_v1":
          if (!PhoneTapDetector.isSupported(manager.context)) {
            continue;
          }
          manager.detectors.add(new PhoneTapDetector(manager.dataStore, startTime, isProd));
          break;
        default:
          // Any other detector name is handed to dispatchEvent with the device info, the config
          // and the start time.
          manager.dispatchEvent(availability, detectorConfig, null, startTime);
          break;
      }
    }
    manager.register(manager.localBroadcasts, new IntentFilter("com.gallevo.sdk.Motion"));
    manager.register(manager.localBroadcasts, new IntentFilter("com.gallevo.sdk.GPS"));
    manager.register(manager.localBroadcasts, new IntentFilter("com.gallevo.sdk.PhoneTap"));
    SdkUtils.logMessage("EventManager", "startEventDetection",
      Log.DEBUG,
      "Started Event Detection");
  }

  /**
   * Stops detectors at the given time and drops the manager, so the next startEventDetection
   * builds a fresh one.
   */
  public final synchronized void stopEventDetection(long timestamp) {
    if (eventManager != null) {
      eventManager.stopDetection(timestamp);
      eventManager = null;
    }
  }

  /**
   * Feeds stored data from start to end through a SensorDataProcessor into the trip processor and
   * the given handlers, outside the manager's lock. The processor's wasStartedExplicitly flag is
   * set only for the duration of the replay. With replayGpsOnly only GPS is read; otherwise
   * motion, tap and high-frequency GPS iterators are added when the processor wants them.
   */
  public final void replayTripData(List<TripEventHandler> eventHandlers, long start, long end,
                              boolean replayGpsOnly) {
    SdkUtils.logMessage("TripManager", "replayTripData",
      Log.DEBUG,
      "Replaying data");
    // Uses the same config check that decides whether high-frequency location updates run.
    boolean isProd = SdkUtils.isFeatureEnabled
        (SdkPreferences.getInstance(context).getSdkConfig());

    SensorDataProcessor dataProcessor =
        new SensorDataProcessor(activeTrip, driveDetector, eventHandlers, isProd);

    GpsDataIterator gpsIterator = new GpsDataIterator<>(dataStore,
        start,
        end,
        2000,
        true,
        GPS.class);

    if (replayGpsOnly) {
      SdkUtils.logMessage("TripManager", "replayTripData",
          Log.DEBUG,
          "Replaying only GPS data");
      driveDetector.wasStartedExplicitly = true;
      dataProcessor.processSensorData(gpsIterator,
          null,
          null,
          null);
      driveDetector.wasStartedExplicitly = false;
    } else {
      DataPointIterator<Motion> motionIterator = null;
      if (dataProcessor.motionEnabled) {
        motionIterator = new DataPointIterator<>(dataStore,
          Motion.class,
          start,
          end,
          2000);
      }
      DataPointIterator<PhoneScreenTap> phoneTapIterator = null;
      if (dataProcessor.tapListener != null) {
        // Tap replay starts from SdkUtils.findLastPhoneTapEnd rather than from start, while the
        // other iterators use start.
        long lastPhoneTapEnd = SdkUtils.findLastPhoneTapEnd(dataStore, start, end);
        phoneTapIterator = new DataPointIterator<>(dataStore,
          PhoneScreenTap.class,
          lastPhoneTapEnd,
          end,
          2000);
      }

      GpsDataIterator<HighFreqGps> highFreqGPSIterator = null;
      // High-frequency GPS is replayed only when the data processor reports it as enabled.
      if (dataProcessor.enabled) {
        highFreqGPSIterator = new GpsDataIterator<>(dataStore,
          start,
          end,
          2000,
          true,
          HighFreqGps.class);
      }

      driveDetector.wasStartedExplicitly = true;

      dataProcessor.processSensorData(
          gpsIterator, motionIterator, phoneTapIterator, highFreqGPSIterator);

      driveDetector.wasStartedExplicitly = false;
    }
  }

  /**
   * Starts or updates both location providers. The main request asks for priority 100 every
   * second; the second asks for priority 100 every 500 ms. An existing provider gets the new
   * request through updateRequest instead of being recreated.
   */
  public synchronized void startLocationUpdates(int priority) {
    LocationRequest locHighRequest;
    LocationRequest locLowRequest;
    // 100 is the high accuracy priority
    if (priority == 100) {
      locHighRequest = new LocationRequest();
      locHighRequest.setPriority(100);
      locHighRequest.setInterval(ONE_SECOND_MILLIS);
      locHighRequest.setFastestInterval(ONE_SECOND_MILLIS);
    } else {
      locHighRequest = new LocationRequest();
      locHighRequest.setPriority(100);
      locHighRequest.setInterval(ONE_SECOND_MILLIS);
      locHighRequest.setFastestInterval(ONE_SECOND_MILLIS);
    }

    locLowRequest = new LocationRequest();
    locLowRequest.setPriority(100);
    // 500 ms gives two requested fixes per second, against one for the main request.
    locLowRequest.setInterval(TimeUnit.MILLISECONDS.toMillis(500));
    locLowRequest.setFastestInterval(TimeUnit.MILLISECONDS.toMillis(500));

    if (locationUpdates == null) {
      locationUpdates = SdkFactories.factory.createLocationUpdatesFallback(
          context, dataStore, locHighRequest);
      locationUpdates.start();
    } else {
      locationUpdates.updateRequest(locHighRequest);
    }

    // The second provider is created or updated only when the feature check passes; otherwise an
    // existing one is left as it is.
    if (SdkUtils.isFeatureEnabled(SdkPreferences.getInstance(context).getSdkConfig())) {
      if (highFreqLocationUpdates == null) {
        highFreqLocationUpdates =
            SdkFactories.factory.createLocationUpdates(
                context, dataStore, locLowRequest);
        highFreqLocationUpdates.start();
      } else {
        highFreqLocationUpdates.updateRequest(locLowRequest);
      }
    }
  }

  /**
   * Stops both providers and nulls them, so the next startLocationUpdates creates new ones.
   */
  public synchronized void stopLocationRequests() {
    if (locationUpdates != null) {
      locationUpdates.stop();
      locationUpdates = null;
    }
    if (highFreqLocationUpdates != null) {
      highFreqLocationUpdates.stop();
      highFreqLocationUpdates = null;
    }
  }

  /**
   * Like stopLocationRequests but calls teardown on each provider; used when a drive ends with the
   * Teardown reason.
   */
  public synchronized void stopAllLocationUpdates() {
    if (locationUpdates != null) {
      locationUpdates.teardown();
      locationUpdates = null;
    }
    if (highFreqLocationUpdates != null) {
      highFreqLocationUpdates.teardown();
      highFreqLocationUpdates = null;
    }
  }

  /**
   * Creates and starts the sensor source only if none exists, so repeated calls are harmless.
   */
  public synchronized void startSensorUpdates() {
    if (sensorUpdates == null) {
      sensorUpdates = SdkFactories.factory.createSampledSensor(
          context, dataStore);
      sensorUpdates.start();
    }
  }

  /**
   * Unregisters sensors only if the source reports it started, then drops it whether or not it had
   * started.
   */
  public synchronized void stopSensorUpdates() {
    if (sensorUpdates != null) {
      if (sensorUpdates.isStarted()) {
        sensorUpdates.unregisterSensors();
        sensorUpdates.started = false;
      }
      sensorUpdates = null;
    }
  }

  /**
   * Turns GPS saving off; the next onGpsBatch call turns it back on.
   */
  public synchronized void disableDataWrites() {
    dataStore.setSaveGps(false);
  }

  /**
   * Checks the 16-hour limit first, which may end the drive, then feeds the processor only while
   * its trip is active and always the state machine. Both are null-checked because shutdown and
   * teardown clear them.
   */
  public synchronized void onMotion(Motion motion) {
    endTripIfMaxTimeExceeded();
    if (driveDetector != null && driveDetector.tripActive) {
      driveDetector.processMotion(motion);
    }
    if (stateMachine != null) {
      stateMachine.processMotion(motion);
    }
  }

  public synchronized void onHighFreqGps(HighFreqGps gps) {
    endTripIfMaxTimeExceeded();
    if (driveDetector != null && driveDetector.tripActive) {
      driveDetector.processHighFreqGps(gps);
    }
  }
  /**
   * Starts a drive and must run on a worker thread; it returns early if a drive is already active.
   * Existing location and sensor requests are stopped first and restarted at the end. In between
   * come event detection, the trip tracker, the processor start, the PartialTrip record, a replay
   * for automatic trips, the tap overlay, the refresher and pending jobs.
   */
  public synchronized  void startNewActiveDrive(String trackingId, Long timestamp,
  TripStartReason tripStartReason) {
    SdkUtils.ensureOnWorkerThread();

    if (activeTrip != null) {
      SdkUtils.logMessage("TripManager", "startNewActiveDrive",
          Log.DEBUG,
          TripManager.class.getName()
              + ":Tried to start a new active drive without stopping the last one");
      return;
    }

    GallevoImpl implWriter = GallevoImpl.getInstance(context);
    if (implWriter != null) {
      // Sets the SDK instance's priority to 1 for the drive.
      implWriter.setPriority(context, 1);
    }

    // The wake lock follows the current config on every start: it is acquired when enabled, and a
    // held one is released when disabled.
    if (isWakeLockEnabled()) {
      SdkUtils.logMessage("TripManager", "startNewActiveDrive",
          Log.DEBUG,
          "Acquiring wakelock");
      if (wakeLockHolder == null) {
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();
      }
    } else {
      SdkUtils.logMessage("TripManager", "startNewActiveDrive",
          Log.DEBUG,
          "NOT Acquiring wakelock");
      if (wakeLockHolder != null) {
        wakeLockHolder.release();
        wakeLockHolder = null;
      }
    }

    stopLocationRequests();
    stopSensorUpdates();

    notifyStateReceiver();

    // With no timestamp the drive starts now, and that one value is used for the detectors,
    // tracker, processor and refresher.
    if (timestamp == null) {
      timestamp = Clock.now();
    }

    // Must come before the replay below, which reads eventManager.detectors.
    startEventDetection(timestamp);

    String sessionId = SdkPreferences.getInstance(context).getSessionId();
    Period insurancePeriod = SdkPreferences.getInstance(context).getInsurancePeriod();

    activeTrip = new TripTracker(timestamp, trackingId, sessionId, insurancePeriod,
        tripStartReason, context);

    driveDetector.startTrip(
      timestamp,
      tripStartReason,
      SdkUtils.getAutoStartSettings(activeTrip.trip, context),
      activeTrip.trip.isAutoStart(),
      true,
      SdkUtils.isTripTrackingEnabled(context));

    CStringList detectorNames = driveDetector.getDetectorNames();
    for (int i = 0; i < detectorNames.size(); ++i) {
      // Each native detector name is recorded with the trip start time and prod set to true.
      driveDetector.saveDetectorInfo(detectorNames.get(i), timestamp, true);
    }

    // The flag and the PartialTrip record are what handleDriveResume, resumeActiveDrive and
    // completePartialTrip look for if this drive is not ended by stopAndSaveActiveDrive.
    implWriter.getSharedPreferences().setPartialTripExists(true);
    dataStore.savePoint(new PartialTrip(this.activeTrip.trip));
    dataStore.flushPending(true);

    // Automatic trips replay the data stored between the trip's start timestamp and now, before
    // live updates begin, so detectors and the processor also see the samples recorded before the
    // trip was recognized.
    if (activeTrip.trip.isAutoStart()) {
      SdkUtils.logMessage("TripManager", "startNewActiveDrive",
          Log.DEBUG,
          "Replaying data on trip start");
      long now = Clock.now();
      replayTripData(Collections.unmodifiableList(eventManager.detectors), timestamp,
          now, false);
    }

    startSensorUpdates();
    startLocationUpdates(100);

    if (eventManager.hasPhoneTapDetector()) {
      postDetectorUpdate();
    }

    // The first run builds a snapshot at once; the task then reposts itself every ten seconds
    // until activeTrip changes.
    tripRefresher = new TripRefreshTask(timestamp);
    tripRefresher.run();

    // run any pending jobs
    runPendingJobs();

    SdkUtils.logMessage("TripManager", "startNewActiveDrive",
        Log.DEBUG, "Started active drive.");
  }

  /**
   * Restarts the state machine, taking into account a PartialTrip left before this manager
   * started. Without one it starts normally. With one, a gap under five minutes (or unknown, -1)
   * counts as ongoing: 180,000 ms resumes, 360,000 ms goes straight to END. An ongoing automatic
   * trip moves to IN_DRIVE if recording is allowed, a manual one restarts by tracking id, and a
   * drive_resumes_event broadcast carries the start reason and gap.
   */
  public synchronized void handleDriveResume(DetectionState startState, String reason,
      ActivityPair activityPair) {
    PartialTrip outTrip =
        PartialTripFixer.getLastValidPartialTrip(dataStore, startTime);
    if (outTrip == null) {
      stateMachine.start(startState, reason, activityPair);
      return;
    }
    Long elapsedTime = partialTripFixer.getElapsedSinceStart(outTrip);
    long recentThresholdMillis = TimeUnit.MINUTES.toMillis(5);
    boolean tripOngoing = Boolean.valueOf(elapsedTime == -1L ||
        elapsedTime < recentThresholdMillis);
    if (!tripOngoing) {
      stateMachine.start(
          DetectionState.PARTIAL_TRIP,
          null,
          new ActivityPair(outTrip.tripStartReason)
      );
      stateMachine.switchState(DetectionState.END, null);
      return;
    }

    String ret = TripStartReason.Auto.name();
    if (elapsedTime == -1L) {
      PartialTripFixer fixer = partialTripFixer;
      // An unknown gap is measured from the newest GPS fix between the trip start and startTime -
      // 1: with startTime 1,000,000 and a fix at 940,000 the gap is 60,000 ms. With no fix the gap
      // is startTime itself.
      DataPoint lastGps = fixer.findLastValidGps(
          fixer.dataStore.getDataPointsSorted(GPS.class, outTrip.timestamp, fixer.startTime - 1L, 1,
              CentralDataStore.SortOrder.DESC), false);
      elapsedTime = lastGps == null ? fixer.startTime : fixer.startTime - lastGps.timestamp;
    }
    if (outTrip.isAutoStart()) {
      stateMachine.start(
          DetectionState.PARTIAL_TRIP,
          null,
          new ActivityPair(outTrip.tripStartReason)
      );
      GallevoImpl instance = GallevoImpl.getInstance(context);
      // Recording also requires a non-null SDK instance; otherwise the resumed trip is ended.
      if (instance != null && instance.getTripTracker().canRecord(context)) {
        stateMachine.switchState(DetectionState.IN_DRIVE, null);
      } else {
        stateMachine.switchState(DetectionState.END, null);
      }
    } else {
      stateMachine.start(
          DetectionState.PARTIAL_TRIP,
          null,
          new ActivityPair(outTrip.tripStartReason)
      );
      ret = TripStartReason.Manual.name();
      stateMachine.startManualDrive(outTrip.trackingId);
    }
    TimedLabel label = new TimedLabel(ret, elapsedTime);
    Intent intent = new Intent();
    intent.setAction("drive_resumes_event");
    intent.putExtra("drive_resumes_event", label);
    LocalBroadcasts instance = LocalBroadcasts.getInstance(context);
    instance.send(intent);
  }

  /**
   * Rebuilds the active drive from the latest PartialTrip and must run on a worker thread. It
   * returns early when there is no partial trip or a drive is already active. Unlike
   * startNewActiveDrive it saves no new PartialTrip. It replays stored data from the trip start up
   * to startTime, GPS only when the partial trip is not recent, then saves a MissingTripSection
   * event covering the gap.
   */
  public synchronized void resumeActiveDrive() {
    SdkUtils.ensureOnWorkerThread();
    PartialTrip trip =
        PartialTripFixer.getLastValidPartialTrip(dataStore, startTime);

    if (trip == null) {
      return;
    }

    if (activeTrip != null) {
      SdkUtils.logMessage("TripManager", "resumeActiveDrive",
          Log.DEBUG,
          "Tried to resume a drive without stopping the last one");
      return;
    }

    GallevoImpl gallevo = GallevoImpl.getInstance(context);
    if (gallevo != null) {
      gallevo.setPriority(context, 1);
    }

    if (isWakeLockEnabled()) {
      SdkUtils.logMessage("TripManager", "resumeActiveDrive",
          Log.DEBUG,
          "Acquiring wakelock");
      if (wakeLockHolder == null) {
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();
      }
    } else {
      SdkUtils.logMessage("TripManager", "resumeActiveDrive",
          Log.DEBUG,
          "NOT Acquiring wakelock");
      if (wakeLockHolder != null) {
        wakeLockHolder.release();
        wakeLockHolder = null;
      }
    }

    stopLocationRequests();
    stopSensorUpdates();

    notifyStateReceiver();

    long partialTripTimestamp = trip.timestamp;

    activeTrip = new TripTracker(partialTripTimestamp, trip.trackingId, trip.sessionId,
        trip.insurancePeriod, trip.tripStartReason, context);

    // start event manager with trip timestamp
    startEventDetection(trip.timestamp);

    // start trip with trip timestamp
    driveDetector.startTrip(
        trip.timestamp,
        trip.tripStartReason,
        SdkUtils.getAutoStartSettings(trip, context),
        trip.isAutoStart(),
        true,
        SdkUtils.isTripTrackingEnabled(context));

    // process motion,tap and GPS data in partial trip time.
    boolean replayGpsOnly = !PartialTripFixer.isRecent(trip);
    // The replay stops at startTime; data after that arrives through the live handlers.
    replayTripData(eventManager.detectors, trip.timestamp, startTime, replayGpsOnly);

    // start sensor and location updates
    startSensorUpdates();
    startLocationUpdates(100);

    if (eventManager.hasPhoneTapDetector()) {
      postDetectorUpdate();
    }

    tripRefresher = new TripRefreshTask(partialTripTimestamp);
    tripRefresher.run();

    // The gap starts at the tracker's last GPS fix, or at the trip start if it has none, and ends
    // at startTime.
    GPS lastGps = activeTrip.lastGps;
    long timestamp =
        (lastGps == null) ? partialTripTimestamp : lastGps.timestamp;
    // Without a fix both coordinates are 0, and the same point is used for the event's start and
    // end positions.
    double latitude = (lastGps != null) ? lastGps.latitude : 0D;
    double longitude = (lastGps != null) ? lastGps.longitude : 0D;
    Event driveResumeEvent =
        new Event(TripEventType.MissingTripSection, null,
            timestamp, startTime, false, 0,
            null, latitude, longitude, latitude, longitude);
    dataStore.savePoint(driveResumeEvent);

    ((CallbackBroadcaster) SdkUtils.getSdkService())
      .broadcastDriveResume(context, activeTrip.trip, driveResumeEvent);

    runPendingJobs();

    SdkUtils.logMessage("TripManager", "resumeActiveDrive",
      Log.DEBUG,
      "Resumed active drive");
  }

  /**
   * Decides for each pending job type, in enum order, whether to launch a TaskCallback; nothing
   * runs without an SDK instance. Ordinal 0 runs when its timer, read with the UPLOAD tag, has
   * expired, or else only when the newest stored trip is past the trip watermark. Ordinals 1, 3
   * and 4 run on expiry of their own timestamps. Ordinal 2 needs a lame-duck watermark timestamp
   * below 1 and at least one pending id.
   */
  public final void runPendingJobs() {
    TaskFactory jobTask = new TaskFactory(context);
    SdkUtils.logMessage("LongPendingJobTask", "run", Log.DEBUG, "Running long pending jobs");
    GallevoImpl impl = GallevoImpl.getInstance(jobTask.context);
    if (impl != null) {
      SdkPreferences sharedPreferences = impl.getSharedPreferences();
      CoroutineRunner jobScheduler = impl.getScheduler();
      CentralDataStore store = impl.getSessionManager();
      List<String> pendingIds = impl.getPendingFiles(sharedPreferences.getDriverId());
      for (PendingJobs.JobType jobType : PendingJobs.JobType.values()) {
        boolean shouldRun;
        switch (jobType.ordinal()) {
          case 0:
            if (!jobTask.isExpired(sharedPreferences.getLastUploadJobTimestamp(), PendingJobs.JobType.UPLOAD.tag())) {
              ArrayList trips = store.getDataPointsSorted(Trip.class, 0L, Clock.now(), 1, CentralDataStore.SortOrder.DESC);
              if (trips.size() < 1) {
                shouldRun = false;
              } else {
                DataPoint latestTrip = (Trip) trips.get(0);
                // run only when the newest trip is past the watermark
                if (store.getClientSnapshot().tripWatermark >= latestTrip.timestamp) {
                  shouldRun = false;
                } else {
                  shouldRun = true;
                }
              }
            } else {
              shouldRun = true;
            }
            break;
          case 1:
            shouldRun = jobTask.isExpired(sharedPreferences.getLastKillSwitchPollerTimestamp(), jobType.tag());
            break;
          case 2:
            shouldRun = sharedPreferences.getLastLameDuckWatermarkTimestamp() < 1L
                && pendingIds != null && pendingIds.size() > 0;
            break;
          case 3:
            shouldRun = jobTask.isExpired(sharedPreferences.getLastCleanupJobTimestamp(), jobType.tag());
            break;
          case 4:
            shouldRun = jobTask.isExpired(sharedPreferences.getLastResetConnectionsTimestamp(), jobType.tag());
            break;
          default:
            shouldRun = false;
            break;
        }
        if (shouldRun) {
          jobScheduler.launchBlock(jobTask.new TaskCallback(jobTask.context, jobType.tag(), store, pendingIds, sharedPreferences));
        }
      }
    }
  }

  /**
   * Saves the last PartialTrip before startTime as a finished trip, using a fresh processor rather
   * than driveDetector. The end is the last valid GPS fix (tracking-id trips use stricter
   * selection), or the start if there is none. A non-recent trip replays GPS only and is always a
   * valid Drive; a recent one also replays motion and taps through new detectors. Afterwards
   * distance and speeds are computed, the trip is saved and broadcast, and PartialTrip records up
   * to startTime are deleted.
   */
  public synchronized void completePartialTrip() {
    PartialTripFixer fixer = this.partialTripFixer;
    PartialTrip partialTrip = PartialTripFixer.getLastValidPartialTrip(dataStore, startTime);
    ArrayList<GPS> gpsPoints =
        fixer.dataStore.getAccurateGpsPoints(partialTrip.timestamp, fixer.startTime, -1, 65);
    Trip trip = new Trip(partialTrip);
    String trackingId = trip.trackingId;
    DataPoint lastValidGps =
        fixer.findLastValidGps(gpsPoints, trackingId != null && !"".equals(trackingId));
    // With no valid fix the trip has zero length and driveTime 0. Otherwise an end 600,000 ms
    // after the start gives driveTime 600.0 seconds.
    trip.timestampEnd = lastValidGps == null ? trip.timestamp : lastValidGps.timestamp;
    trip.driveTime = (trip.timestampEnd - trip.timestamp) / 1000.0;
    trip.tripEndReason = "PartialTrip";
    trip.state = Trip.TripState.ENDED;
    TripProcessor processor = TripProcessor.create(fixer.dataStore, fixer.scheduler, fixer.context);
    boolean recent = PartialTripFixer.isRecent(partialTrip);
    GpsDataIterator gpsIterator = new GpsDataIterator<>(fixer.dataStore, trip.timestamp,
        trip.timestampEnd, 2000, true, GPS.class);
    MountType mountType;
    if (!recent) {
      SdkUtils.logMessage("PartialTripFixer", "recoverEventsAndAttributes", Log.DEBUG,
          "Skipping data replay on partial trip end");
      // The non-recent path starts the processor without auto-start settings and with tracking
      // disabled.
      processor.startTrip(trip.timestamp, trip.tripStartReason, null, false, true, false);
      SensorDataProcessor dataProcessor =
          new SensorDataProcessor(null, processor, Collections.emptyList(), false);
      processor.wasStartedExplicitly = true;
      dataProcessor.processSensorData(gpsIterator, null, null, null);
      processor.wasStartedExplicitly = false;
      processor.endTrip(trip.timestampEnd, gpsIterator.current, TripStopReason.PartialTrip);
      trip.isValid = true;
      trip.tripTypeV2 = TripType.Drive;
      trip.nonIdleTimeMillis = processor.getTripMetrics().getNonIdleTimeMillis();
      trip.mountFraction = processor.getTripMetrics().getMountFraction();
      mountType = SdkUtils.computeMountPosition(trip);
    } else {
      SdkUtils.logMessage("PartialTripFixer", "recoverEventsAndAttributes", Log.DEBUG,
          "Replaying data on partial trip end");
      List<TripEventHandler> handlers =
          DetectorManager.createDetectors(fixer.dataStore, trip.timestamp, fixer.context, processor);
      processor.startTrip(trip.timestamp, trip.tripStartReason,
          SdkUtils.getAutoStartSettings(trip, fixer.context), trip.isAutoStart(), true,
          SdkUtils.isTripTrackingEnabled(fixer.context));
      SensorDataProcessor dataProcessor = new SensorDataProcessor(null, processor, handlers, false);
      DataPointIterator phoneTapIterator;
      if (dataProcessor.tapListener != null) {
        long lastPhoneTapEnd =
            SdkUtils.findLastPhoneTapEnd(fixer.dataStore, trip.timestamp, trip.timestampEnd);
        phoneTapIterator = new DataPointIterator<>(fixer.dataStore, PhoneScreenTap.class,
            lastPhoneTapEnd, trip.timestampEnd, 2000);
      } else {
        phoneTapIterator = null;
      }
      DataPointIterator motionIterator;
      if (dataProcessor.motionEnabled) {
        motionIterator = new DataPointIterator<>(fixer.dataStore, Motion.class, trip.timestamp,
            trip.timestampEnd, 2000);
      } else {
        motionIterator = null;
      }
      processor.wasStartedExplicitly = true;
      dataProcessor.processSensorData(gpsIterator, motionIterator, phoneTapIterator, null);
      processor.wasStartedExplicitly = false;
      TripType tripType =
          processor.endTrip(trip.timestampEnd, gpsIterator.current, TripStopReason.PartialTrip);
      // Each detector gets a final time update at the trip end, after the processor has ended the
      // trip.
      for (TripEventHandler handler : handlers) {
        handler.onTimeUpdate(trip.timestampEnd);
      }
      // Manual trips are kept as valid Drive trips; automatic ones take validity and type from the
      // processor.
      if (trip.isAutoStart()) {
        trip.isValid = processor.isTripEndDriving();
        trip.tripTypeV2 = tripType;
      } else {
        trip.isValid = true;
        trip.tripTypeV2 = TripType.Drive;
      }
      trip.nonIdleTimeMillis = processor.getTripMetrics().getNonIdleTimeMillis();
      trip.mountFraction = processor.getTripMetrics().getMountFraction();
      mountType = SdkUtils.computeMountPosition(trip);
    }
    trip.phonePosition = mountType;
    long timestampEnd = trip.timestampEnd;
    // The last accurate fix may lie past the trip end; without any fixes the after-trip interval
    // is zero.
    long lastGpsTimestamp =
        !gpsPoints.isEmpty() ? gpsPoints.get(gpsPoints.size() - 1).timestamp : timestampEnd;
    // Two GPS usage events are sent: one for the trip span with its fix count, and one for the
    // span from trip end to the last accurate fix.
    GpsUsageEvent.send(fixer.context, GpsUsageEvent.UsageType.inTrip,
        trip.timestampEnd - trip.timestamp, trip.tripStartReason.name(),
        fixer.dataStore.getGpsPoints(trip.timestamp, trip.timestampEnd, -1).size());
    long tripEnd = trip.timestampEnd;
    GpsUsageEvent.send(fixer.context, GpsUsageEvent.UsageType.afterTripEnd,
        lastGpsTimestamp - tripEnd, trip.tripEndReason,
        fixer.dataStore.getGpsPoints(tripEnd, lastGpsTimestamp, -1).size());
    trip.distance = SdkUtils.computeDistance(fixer.dataStore, trip);
    double driveTime = trip.driveTime;
    if (driveTime != 0.0) {
      // Left unset when driveTime is 0; e.g. a distance of 6000 over 600.0 gives 10.0.
      trip.averageSpeed = trip.distance / driveTime;
    }
    double maxSpeed = new SpeedCalculator(gpsPoints).getMaxSpeed();
    // The negated comparison also yields -1 when maxSpeed is NaN; a max of 8 against an average of
    // 10 gives -1.
    trip.maxSpeed = !(maxSpeed >= trip.averageSpeed) ? -1.0 : maxSpeed;
    SdkUtils.saveTrip(fixer.preferences, fixer.dataStore, trip);
    fixer.dataStore.flushPending(true);
    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.US);
    if (trip.isValid) {
      SdkUtils.logMessage("PartialTripFixer", "savePartialTripAsComplete", Log.DEBUG,
          SdkUtils.startStringBuilder("Partial trip saved from ")
              .append(timeFormat.format(new Date(trip.timestamp)))
              .append(" to ")
              .append(timeFormat.format(new Date(trip.timestampEnd)))
              .append(" d=")
              .append(Double.valueOf(trip.distance).toString()).toString());
    } else {
      SdkUtils.logMessage("PartialTripFixer", "savePartialTripAsComplete", Log.DEBUG,
          SdkUtils.startStringBuilder("Partial trip is invalid and discarded from ")
              .append(timeFormat.format(new Date(trip.timestamp)))
              .append(" to ")
              .append(timeFormat.format(new Date(trip.timestampEnd)))
              .append(" d=")
              .append(Double.valueOf(trip.distance).toString()).toString());
    }
    String driverId = fixer.preferences.getDriverId();
    ((CallbackBroadcaster) SdkUtils.getSdkService()).broadcastDriveEnd(fixer.context, trip.timestamp, driverId);
    if (trip.isValid) {
      Context fixerContext = fixer.context;
      SdkUtils.registerIfEnabled(fixerContext, GallevoImpl.getInstance(fixerContext).getScheduler());
    }
    // Deletes PartialTrip records up to startTime, a wider range than stopAndSaveActiveDrive uses.
    fixer.dataStore.deleteDataPoints(PartialTrip.class, 0L, fixer.startTime, -1);
    fixer.preferences.setPartialTripExists(false);
  }

  /**
   * Returns true only when the misc config exists and enableWakeLockOnAndroid is set and true; a
   * missing section or a null flag both mean false.
   */
  public final boolean isWakeLockEnabled() {
    MiscSdkConfig miscConfig = GallevoImpl
        .getInstance(context)
        .getSharedPreferences()
        .getSdkConfig()
        .misc;

    if (miscConfig == null) {
      return false;
    }

    Boolean enableWakeLock = miscConfig.enableWakeLockOnAndroid;

    if (enableWakeLock != null) {
      return enableWakeLock;
    } else {
      return false;
    }
  }

  /**
   * Shows the tap overlay only when tap detection is enabled in config and supported on the
   * device. The TouchListener is created once and reused, and the overlay start is posted to the
   * main looper.
   */
  public final void postDetectorUpdate() {
    // Notify state update from main thread
    GallevoImpl impl = GallevoImpl.sInstance;
    if (PhoneTapDetector.isEnabled(impl.getSharedPreferences()
        .getSdkConfig().eventDetection) &&
        PhoneTapDetector.isSupported(context)) {
      if (stateReceiver == null) {
        stateReceiver = new TouchListener(context);
      }
      new Handler(context.getMainLooper()).post(new TapOverlayStarter(this));
    }
  }

  /**
   * Does nothing until postDetectorUpdate has created a TouchListener; otherwise it posts the tap
   * stop task to the main looper.
   */
  public final void notifyStateReceiver() {
    if (stateReceiver != null) {
      new Handler(context.getMainLooper()).post(new PhoneScreenTapStopTask(this));
    }
  }

  /**
   * Broadcasts how long a wake lock was held, in milliseconds, on the local broadcast manager.
   */
  public final void sendWakeLockEvent(long timeHeld) {
    Intent intent = new Intent();
    intent.setAction("wake_lock_event");
    intent.putExtra("wake_lock_duration", timeHeld);
    localBroadcastManager.send(intent);
  }

  /**
   * Ends the drive once it has lasted at least 57,600,000 ms (16 hours): a trip started at 0 is
   * stopped when "now" reaches 57,600,000, with its end set to 57,599,000 by
   * stopAndSaveActiveDrive.
   */
  public final void endTripIfMaxTimeExceeded() {
    if (activeTrip != null) {
      long tripDuration = Clock.now() - activeTrip.trip.timestamp;
      // 16 hours
      if (tripDuration >= 57600000L) {
        stopAndSaveActiveDrive("MaxTripTime");
      }
    }
  }

  /**
   * Updates the tracker first and refreshes the listener's snapshot from it, then feeds the
   * processor while its trip is active, then the state machine; the limit check may end the drive
   * before any of this.
   */
  public synchronized void onGpsUpdate(GPS xgps) {
    endTripIfMaxTimeExceeded();

    if (activeTrip != null) {
      activeTrip.onLocationUpdate(xgps);
      GallevoImpl instance = GallevoImpl.sInstance;
      if (instance != null && instance.getListener() != null) {
        instance.getListener().tripSnapshot = activeTrip.buildSnapshot();
      }
    }

    if (driveDetector != null && driveDetector.tripActive) {
      driveDetector.processGps(xgps);
    }

    if (stateMachine != null) {
      stateMachine.processGPS(xgps);
    }
  }

  /**
   * Turns GPS saving back on, undoing disableDataWrites, then saves each fix of a non-null batch.
   */
  public synchronized void onGpsBatch(List<GPS> xgpss) {
    dataStore.setSaveGps(true);

    if (xgpss != null) {
      for (GPS xgps : xgpss) {
        if (dataStore.saveGps) {
          dataStore.savePoint(xgps);
        }
      }
    }
  }

  // ------------- internal helper classes  ------------

  private class TripRefreshTask implements Runnable {
    /**
     * Start timestamp of the trip this task refreshes; comparing it with the active trip stops the
     * task once that trip ends or another replaces it.
     */
    public final long tripTimestamp;

    public TripRefreshTask(long tripTimestamp) {
      this.tripTimestamp = tripTimestamp;
    }

    @Override
    public void run() {
      // Returning without reposting is the only way the refresh loop ends.
      if (activeTrip == null || activeTrip.trip.timestamp != tripTimestamp) {
        return;
      }

      // Refresh the trip time every 10 seconds
      ServiceHolder holder = new ServiceHolder();
      // A new holder with the latest snapshot replaces the listener each time;
      // stopAndSaveActiveDrive clears it with null.
      holder.tripSnapshot = activeTrip.buildSnapshot();
      GallevoImpl instance = GallevoImpl.sInstance;
      if (instance != null) {
        instance.addListener(holder);
      }
      // Reposts this same task after ten seconds on the callback handler through
      // SdkUtils.postDelayedWithSessionId.
      SdkUtils.postDelayedWithSessionId(context, this, TEN_SECONDS_MILLIS,
          ThreadHandlers.callbackHandler);
    }
  }

  /**
   * Holds one partial wake lock for a drive. acquire takes it without a timeout, and release frees
   * it and reports how long it was held.
   */
  private class WakeLockHolder {
    public long lockAcquiredAt;

    public PowerManager.WakeLock wakeLock = null;

    @SuppressLint("WakelockTimeout")
    public void acquire() {
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      // Without a PowerManager nothing is acquired and lockAcquiredAt keeps its old value.
      if (pm == null) {
        return;
      }

      wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.gallevo.sdk:zd_wakelock");
      if (wakeLock != null) {
        wakeLock.acquire();
      }
      // The acquisition time is recorded even if newWakeLock returned null, though release then
      // reports nothing.
      lockAcquiredAt = Clock.now();
    }

    /**
     * Releases and reports only when a lock exists; clearing it afterwards makes a second release
     * a no-op.
     */
    public void release() {
      if (wakeLock != null) {
        wakeLock.release();
        sendWakeLockEvent(Clock.now() - lockAcquiredAt);
        wakeLock = null;
      }
    }

  }

}
