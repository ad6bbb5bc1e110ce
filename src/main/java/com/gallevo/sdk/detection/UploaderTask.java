/*
 * Runs one upload cycle: runJob first analyzes trips, then, unless shutdown is set or uploads are
 * disabled, pushes data points through the SQS uploader, then log files, and merges both outcomes.
 * uploadData walks the configured data types by time, then makes a second pass over time ranges
 * built around chosen detector events, and ends by saving and optionally uploading the client
 * snapshot. Progress is kept as per-type watermarks in the shared ClientSnapshot, saved and
 * flushed after every successful batch so a later run resumes after the last uploaded point.
 * Cancellation is checked between batches and types.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util.SdkUtils;
import app.trip.SdkConfiguration;
import app.detection.CentralDataStore;
import app.detection.DataPointFetcher;
import app.detection.DataPointIterator;
import app.detection.DataTypeUploadConfig;
import app.detection.DebugDataUploader;
import app.detection.DvpPredictionFetcher;
import app.detection.EventDataUploadConfig;
import app.detection.EventTypeMapper;
import app.detection.InternalDataReporter;
import app.detection.LocalBroadcasts;
import app.detection.LogFileStore;
import app.detection.LogFileUploader;
import app.detection.ParcelableItem;
import app.detection.SdkConfig;
import app.detection.SdkFlags;
import app.detection.SdkKey;
import app.detection.SdkLogConfig;
import app.detection.SdkPreferences;
import app.detection.SpeedLimitFetcher;
import app.detection.SqsUploader;
import app.detection.TimeRange;
import app.detection.TripAnalyzerTask;
import app.detection.TripEligibility;
import app.detection.TripListener;
import app.detection.UploadConfig;
import app.detection.UploadLimits;
import app.detection.GallevoImpl;

import com.amazonaws.auth.BasicAWSCredentials;
import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripSummary;
import com.gallevo.sdk.services.GallevoWorker.RunOutcome;

import kotlinx.coroutines.Job;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * {@link UploaderTask} uploads the data points, the client snapshot and the log files
 * according to the upload configuration.
 */
public class UploaderTask implements TripListener {
  private static final String LOG_TAG = "UploaderTask";

  // Maximum number of retries.
  private static final int MAX_RETRY_COUNT = 3;

  // Set while the SDK shuts down; no upload is done then.
  public static boolean shutdown;
  public Context context;
  public LogFileUploader logFileUploader;

  public final CentralDataStore dataStore;
  /**
   * Failed batch uploads counted by uploadDataAndSaveSnapshot; nothing in this class resets it, so
   * all calls on one instance share the MAX_RETRY_COUNT limit.
   */
  public int retryCount = 0;
  /**
   * With the context-only constructor this stays null when shutdown was set, uploads were
   * disabled, or the SDK key or configuration was missing; runJob then uploads only logs and
   * returns RETRY.
   */
  public SqsUploader uploader;
  /**
   * Run at the end of every uploadLogFile call with the upload config, whatever the log outcome.
   */
  public final DebugDataUploader cleaner;
  public String driverId;
  public final SdkPreferences sdkConfig;

  /**
   * Takes the driver id, store and uploader as given, where the other constructor reads them from
   * preferences and the shared store.
   */
  public UploaderTask(
      Context context,
      String driverId,
      CentralDataStore dataStore,
      SqsUploader uploader) {
    this.context = context;
    this.driverId = driverId;
    this.dataStore = dataStore;
    this.uploader = uploader;

    this.cleaner = new DebugDataUploader(context, dataStore.debugDataHelper);
    this.sdkConfig = SdkPreferences.getInstance(context);
    logFileUploader = new LogFileUploader(context, driverId);
  }

  /**
   * The uploader is built from the decoded SDK key's AWS access and secret key, plus the config
   * driver id, this driver id and the configured driver id.
   */
  public UploaderTask(Context context) {
    this.context = context;
    this.sdkConfig = SdkPreferences.getInstance(context);

    this.dataStore = CentralDataStore.instance;
    this.driverId = sdkConfig.getDriverId();

    this.cleaner = new DebugDataUploader(context, dataStore.debugDataHelper);
    logFileUploader = new LogFileUploader(context, driverId);
    if (!shutdown && !SdkFlags.isUploadDisabled(this.context)) {
      // Set up the uploader with the AWS credentials of the SDK key.
      final String configDriverId = sdkConfig.getConfigDriverId();
      final SdkConfiguration configuration = sdkConfig.getConfiguration();
      final String configuredDriverId = configuration == null ? null : configuration.driverId;
      SdkKey sdkKey = SdkUtils.decodeSdkConfigKey(sdkConfig.getSdkConfig());
      if (sdkKey == null || configuration == null) {
        SdkUtils.logMessage(LOG_TAG, "initUploader", Log.DEBUG, "Couldn't initialize the uploader. SDK key or configuration is NULL.");
      } else {
        BasicAWSCredentials credentials =
                new BasicAWSCredentials(sdkKey.awsAccessKey, sdkKey.awsSecretKey);
        uploader = SqsUploader.create(configDriverId, driverId, configuredDriverId, sdkKey, credentials);
      }
    }
  }

  /**
   * Uploads data for a given type beginning at the upload watermark up to the provided end time.
   * The upload watermark will be updated after each batch of uploads.
   *
   * @param dataType to upload
   * @param fetcher to get data to upload
   * @param snapshot to update after upload
   * @param endTime end time of data to upload
   * @param uploadLimits current upload limits
   * @param intervals to restrict uploaded datapoints to
   * @param cancelSignal to gracefully terminate during ongoing work
   * @param uploadEventData config. in case of eventDataUpload, it can upload data
   *                        event intervals only. In case of non eventDataUpload endTime
   *                        is used and intervals are ignored.
   * @return the most appropriate status
   */
  public final RunOutcome uploadDataAndSaveSnapshot(
      EventType dataType,
      DataPointFetcher fetcher,
      ClientSnapshot snapshot,
      long endTime,
      UploadLimits uploadLimits,
      List<TimeRange> intervals,
      Job cancelSignal,
      boolean uploadEventData) {
    // Each pass fetches the next batch after the watermark and uploads it; the loop ends when a
    // fetch returns nothing or after MAX_RETRY_COUNT failed uploads. A failure leaves the
    // watermark unchanged, so the next pass fetches the same batch again.
    while (retryCount < MAX_RETRY_COUNT) {
      Job job = cancelSignal;
      // When job.isCancelled() is true this stops with RETRY before the next fetch; watermarks saved by
      // earlier batches are kept.
      if (job.isCancelled()) {
        return RunOutcome.RETRY;
      }
      final List<? extends DataPoint> points;
      if (uploadEventData) {
        // Clips the event intervals to what lies after the saved event watermark. Example:
        // intervals [100,200], [300,400], [500,600] with watermark 350 skip the first (200 <=
        // 350), shorten the second to [351,400] and keep the third; with watermark 600 the list
        // stays empty.
        long watermark = snapshot.getEventDataUploadWatermark(dataType);
        final List<TimeRange> timeIntervals = new ArrayList<>();

        int index = 0;
        while (index < intervals.size() && intervals.get(index).end <= watermark) {
          index++;
        }
        if (index < intervals.size()) {
          TimeRange interval = intervals.get(index);
          timeIntervals.add(new TimeRange(Math.max(watermark + 1, interval.start), interval.end));
          index += 1;
          if (index < intervals.size()) {
            timeIntervals.addAll(intervals.subList(index, intervals.size()));
          }
        }
        points = fetcher.fetchDataPointsBatch(dataType, timeIntervals);
      } else {
        // Here intervals is not read and may be null; the batch runs from one past the upload
        // watermark to endTime, with 10000 passed as the last argument.
        final long startTime = snapshot.getUploadWatermark(dataType) + 1;
        points = fetcher.fetchDataPoints(dataType, startTime, endTime, 10000);
      }
      if (points.isEmpty()) {
        break;
      }

      // The batch's byte count is the change in the uploader's bytesSent counter around the call,
      // reported in the network broadcast.
      long bytesBefore = uploader.bytesSent;
      long watermark;
      final long startTimeMillis = Clock.now();
      watermark = uploader.uploadDataPoints(points, job);
      final long endTimeMillis = Clock.now();

      final long latencyMillis = endTimeMillis - startTimeMillis;
      // A returned watermark of zero or below counts as a failure: retryCount grows, a failed
      // network event with zero bytes is broadcast, and nothing is saved.
      if (watermark <= 0) {
        retryCount += 1;
        broadcastNetworkEvent(false, latencyMillis, uploadLimits, 0);
      } else {
        broadcastNetworkEvent(true, latencyMillis, uploadLimits,
                uploader.bytesSent - bytesBefore);
        SdkUtils.logMessage(LOG_TAG, "uploadDataAndSaveSnapshot", Log.DEBUG,
                "Uploader Task: length=" + (uploader.bytesSent - bytesBefore) + " dataType= upload");
        // On this path, where the data type is Trip and the fetch is by time range, the fetcher
        // returns one TripSummary per trip. One latency, from trip end to now, is recorded per trip.
        if (dataType == EventType.Trip && !uploadEventData) {
          InternalDataReporter reporter = GallevoImpl.sInstance.getMetadataBuilder();
          for (DataPoint point : points) {
            long tripUploadLatency = Clock.now() - ((TripSummary) point).trip.timestampEnd;
            reporter.recordInternalValue("tripUploadLatency", tripUploadLatency);
          }
        }
        // The max saved timestamp comes from the last point of the batch, while the upload
        // watermark is the value the uploader returned.
        long maxTimestamp = points.get(points.size() - 1).timestamp;
        // Event uploads move only the separate event watermark, so time-range uploads of the same
        // type keep their own progress.
        if (uploadEventData) {
          snapshot.setEventDataUploadWatermark(dataType, watermark);
        } else {
          snapshot.setMaxSavedTimestamp(dataType, maxTimestamp);
          snapshot.setUploadWatermark(dataType, watermark);
        }
        snapshot.timestamp = Clock.now();
        // Saved and flushed after each batch, so a later run starts after this batch's watermark.
        dataStore.savePoint(snapshot);
        dataStore.flushPending(true);
        SdkUtils.logMessage(LOG_TAG, "uploadDataAndSaveSnapshot", Log.DEBUG, "Updated watermark: " + watermark);
      }
    }
    // Only reaching the failure limit gives RETRY; ending on an empty fetch gives SUCCESS.
    if (retryCount >= MAX_RETRY_COUNT) {
      return RunOutcome.RETRY;
    } else {
      return RunOutcome.SUCCESS;
    }
  }

  /**
   * Copied once at class load from EventTypeMapper.uploadTypes; configured types outside it are
   * skipped by uploadData.
   */
  public static final EnumSet<EventType> uploadableTypes
          = EnumSet.copyOf(EventTypeMapper.uploadTypes);
  /**
   * Padding added before an event's start and after its end when building event upload ranges: 12
   * seconds, 12000 ms.
   */
  public static final long mergeGapMillis = TimeUnit.SECONDS.toMillis(12);

  /**
   * Throws InterruptedException when cancelSignal is cancelled before a configured type or before
   * the snapshot step; a cancel inside uploadDataAndSaveSnapshot shows up instead as RETRY.
   */
  public final RunOutcome uploadData(
          SdkConfig sdkConfig,
          UploadLimits uploadLimits,
          Job cancelSignal) throws InterruptedException {
    RunOutcome result = RunOutcome.SUCCESS;
    final UploadConfig config = sdkConfig.upload;
    final DataPointFetcher fetcher = new DataPointFetcher(dataStore, sdkConfig);
    final ClientSnapshot snapshot = dataStore.getClientSnapshot();

    // Upload each configured data type in the configured order.
    long beginUploadBytes = uploader.bytesSent;
    List<DataTypeUploadConfig> eventList =
            config.dataTypeUploads;

    if (eventList != null && !eventList.isEmpty()) {
      // Types run in list order, and the first non-SUCCESS result stops the loop and is returned
      // before any event-based upload.
      for (DataTypeUploadConfig dataTypeUploadConfig : eventList) {
        if (cancelSignal.isCancelled()) {
          throw new InterruptedException();
        }

        if (!uploadableTypes.contains(dataTypeUploadConfig.dataType)) {
          continue;
        }

        EventType global = dataTypeUploadConfig.dataType;
        // ClientSnapshot is not uploaded here as data; its presence in the list only enables the
        // snapshot upload at the end.
        if (global == null || global == EventType.ClientSnapshot) {
          continue;
        }
        // A non-positive end time from TripEligibility skips this type for this cycle.
        final long endTime = TripEligibility.nextTriggerTime(dataTypeUploadConfig, uploadLimits);
        if (endTime <= 0) continue;

        result = uploadDataAndSaveSnapshot(
                global, fetcher, snapshot, endTime, uploadLimits, null, cancelSignal, false);
        if (result != RunOutcome.SUCCESS) break;
      }
    }

    if (result != RunOutcome.SUCCESS) {
      return result;
    }

    final EventDataUploadConfig eventUploadConfig = config.eventDataUpload;
    if (eventUploadConfig == null
            || eventUploadConfig.eventDetectorIds == null) {
      result = RunOutcome.SUCCESS;
    } else {
      List<String> eventIds = eventUploadConfig.eventDetectorIds;
      List<DataTypeUploadConfig> dataTypes = eventUploadConfig.enabledUploadTypes;
      if (dataTypes == null || dataTypes.isEmpty() || eventIds.isEmpty()) {
        result = RunOutcome.SUCCESS;
      } else {
        // Event ranges start from the lowest event watermark among the enabled types, so the least
        // advanced type gets all its pending ranges; the others are clipped again per type in
        // uploadDataAndSaveSnapshot. If every entry has a null type this stays Long.MAX_VALUE.
        long lowWatermark = Long.MAX_VALUE;
        for (DataTypeUploadConfig dataType : dataTypes) {
          if (dataType.dataType == null) continue;
          long watermark = snapshot.getEventDataUploadWatermark(dataType.dataType);
          if (lowWatermark > watermark) {
            lowWatermark = watermark;
          }
        }

        List<TimeRange> timeIntervals = new ArrayList<>();
        // Events are scanned only when a trip is found between the low watermark and now, and only
        // up to that trip's end.
        final Trip nextTrip = dataStore.findTrip(lowWatermark, Clock.now());
        if (nextTrip != null) {
          final DataPointIterator iterator
              = new DataPointIterator<>(dataStore, Event.class, lowWatermark, nextTrip.timestampEnd, 2000);
          TimeRange current = null;
          while (iterator.hasNext()) {
            Event event = (Event) iterator.next();
            if (!eventIds.contains(event.eventDetectorId)) continue;
            // Each matching event becomes a range padded by mergeGapMillis and is merged with the
            // last open range. Example: an event 20000–25000 gives [8000,37000]; with open range
            // [-11000,17000], 8000 <= 17000 and 37000 > 17000, so it grows to [-11000,37000]; a
            // next event 60000–62000 gives 48000 > 37000, so the open range is stored and
            // [48000,74000] opens.
            long startTime = event.timestamp - mergeGapMillis;
            long endTime = event.timestampEnd + mergeGapMillis;
            if (current == null) {
              current = new TimeRange(startTime, endTime);
              continue;
            }
            // A range that starts inside the open one but ends no later than it changes nothing.
            if (startTime <= current.end && endTime > current.end) {
              current = new TimeRange(current.start, endTime);
            } else if (startTime > current.end) {
              timeIntervals.add(current);
              current = new TimeRange(startTime, endTime);
            }
          }
          if (current != null) {
            timeIntervals.add(current);
          }
        }
        if (timeIntervals.isEmpty()) {
          result = RunOutcome.SUCCESS;
        } else {
          result = RunOutcome.SUCCESS;
          for (DataTypeUploadConfig dataType : dataTypes) {
            if (dataType.dataType == null) continue;
            // Types are also skipped when event uploads are off in the limits, or when their Wi-Fi
            // or charging requirement is not met; a null flag counts as false.
            if (!uploadLimits.eventDataUploadEnabled) continue;
            if (!TripEligibility.isEligible(
                    Boolean.TRUE.equals(dataType.onlyOnWifi),
                    Boolean.TRUE.equals(dataType.onlyWhenCharging),
                    uploadLimits)) continue;
            // endTime is passed as -1 because the event path reads only the intervals.
            result = uploadDataAndSaveSnapshot(
                    dataType.dataType, fetcher, snapshot,
                    -1, uploadLimits, timeIntervals, cancelSignal, true);
            if (result != RunOutcome.SUCCESS) break;
          }
        }
      }
    }

    if (result != RunOutcome.SUCCESS) {
      return result;
    }

    // We upload the snapshot last with up-to-date information
    snapshot.timestamp = Clock.now();
    Job job = cancelSignal;
    if (job.isCancelled()) {
      throw new InterruptedException();
    }

    // The snapshot is uploaded only when ClientSnapshot appears in dataTypeUploads; that upload's
    // return value is not checked, and the snapshot is saved and flushed locally either way.
    boolean uploadClientSnapshot = false;
    if (config.dataTypeUploads != null) {
      for (DataTypeUploadConfig item : config.dataTypeUploads) {
        if (item.dataType == EventType.ClientSnapshot) {
          uploadClientSnapshot = true;
          break;
        }
      }
    }
    if (uploadClientSnapshot) {
      uploader.uploadDataPoints(Collections.singletonList(snapshot), job);
    }
    dataStore.savePoint(snapshot);
    dataStore.flushPending(true);
    SdkUtils.logMessage(LOG_TAG, "uploadData", Log.DEBUG, "Uploaded bytes in this cycle: %d", uploader.bytesSent - beginUploadBytes);

    return RunOutcome.SUCCESS;
  }

  /**
   * Trip analysis always runs first, even when shutdown is set or uploads are disabled; in those
   * cases the result is SUCCESS without any upload.
   */
  public RunOutcome runJob(Job cancelSignal) {
    TripAnalyzerTask task = new TripAnalyzerTask(context, dataStore, cancelSignal);
    SdkConfig sdkConfig = SdkPreferences.getInstance(task.context).getSdkConfig();
    task.analyzeTrips(
            UploadLimits.fromConfig(task.context, sdkConfig.upload),
            new DvpPredictionFetcher(),
            new SpeedLimitFetcher());

    if (!shutdown && !SdkFlags.isUploadDisabled(context)) {
      final SdkConfig config = SdkPreferences.getInstance(context).getSdkConfig();
      final UploadConfig uploadConfig = config.upload;
      final UploadLimits uploadLimits = UploadLimits.fromConfig(context, uploadConfig);

      // Without an uploader only the logs are tried, and RETRY is returned whatever their outcome.
      if (uploader == null) {
        uploadLogFile(cancelSignal, config, uploadLimits);
        SdkUtils.logMessage(LOG_TAG, "runJob", Log.DEBUG, "uploader is NULL. Cannot continue uploader task.");
        return RunOutcome.RETRY;
      }

      RunOutcome uploadDataResult;
      try {
        SdkUtils.logMessage(LOG_TAG, "runJob", Log.DEBUG, "uploaderTask running for: " + driverId);
        uploadDataResult = uploadData(config, uploadLimits, cancelSignal);
      } catch (InterruptedException e) {
        return RunOutcome.FAILURE;
      }

      RunOutcome uploadLogFileResult = uploadLogFile(cancelSignal, config, uploadLimits);
      // A cancel seen after the log upload overrides both results with FAILURE.
      if (cancelSignal.isCancelled()) {
        return RunOutcome.FAILURE;
      }

      return SdkUtils.combineWorkerResult(uploadDataResult, uploadLogFileResult);
    }
    return RunOutcome.SUCCESS;
  }

  /**
   * Resets the log uploader's retry and byte counters, then uploads logs for this driver and, if
   * their directory exists, logs saved without a driver id. No save level gives SUCCESS; a missing
   * configuration or a cancel before the second upload gives FAILURE.
   */
  public final RunOutcome uploadLogFile(
          Job cancelSignal, SdkConfig config, UploadLimits uploadLimits) {
    LogFileUploader logUploader = this.logFileUploader;
    SdkLogConfig logConfig = SdkUtils.getDebugSettings(config);
    logUploader.retryCount = 0;
    logUploader.uploadedBytes = 0;
    RunOutcome uploadLogFileResult;
    if (logConfig.saveLevel == null) {
      SdkUtils.logMessage("LogFileUploader", "uploadLogForNonNullAndNullDriverID", Log.DEBUG,
              "Log's Save Config is not set");
      uploadLogFileResult = RunOutcome.SUCCESS;
    } else {
      SdkConfiguration configuration = SdkPreferences.getInstance(logUploader.context).getConfiguration();
      if (configuration != null) {
        String sdkKey = configuration.sdkKey;
        LogLevel uploadLevel = logConfig.uploadLevel;
        // Map the current Android log priority to the SDK log level.
        LogLevel currentLevel;
        // Log.DEBUG and any priority not listed fall to the default, Debug.
        switch (SdkUtils.logLevel) {
          case Log.VERBOSE:
            currentLevel = LogLevel.Verbose;
            break;
          case Log.INFO:
            currentLevel = LogLevel.Info;
            break;
          case Log.WARN:
            currentLevel = LogLevel.Warn;
            break;
          case Log.ERROR:
            currentLevel = LogLevel.Error;
            break;
          default:
            currentLevel = LogLevel.Debug;
            break;
        }
        // First the logs of this driver, then the logs saved without a driver id.
        RunOutcome driverLogResult = logUploader.uploadLogs(
                "https://api.telemetry.example/v1/debug_data?encoding_format=gzjson", logUploader.uploadedBy,
                uploadLevel, currentLevel, uploadLimits, logConfig, sdkKey, cancelSignal);
        Job job = cancelSignal;
        // The log without a driver id is tried only when job.isCancelled() is false; otherwise the result is
        // FAILURE.
        if (!job.isCancelled()) {
          // When no log directory exists for the null driver id, that part counts as SUCCESS.
          File logFile = LogFileStore.getSdkDir(logUploader.context, null);
          RunOutcome noDriverLogResult = logFile.exists()
                  ? logUploader.uploadLogs(
                          "https://api.telemetry.example/v1/debug_data?encoding_format=gzjson", null,
                          uploadLevel, currentLevel, uploadLimits, logConfig, sdkKey, job)
                  : RunOutcome.SUCCESS;
          uploadLogFileResult = SdkUtils.combineWorkerResult(driverLogResult, noDriverLogResult);
        } else {
          uploadLogFileResult = RunOutcome.FAILURE;
        }
      } else {
        uploadLogFileResult = RunOutcome.FAILURE;
      }
    }
    // Runs on every path, including SUCCESS without a save level and the FAILURE cases.
    cleaner.upload(config.upload);
    return uploadLogFileResult;
  }

  /**
   * Sends a local network_event broadcast whose upload ParcelableItem holds the outcome, the
   * network type from uploadLimits, the byte count and the latency.
   */
  public final void broadcastNetworkEvent(boolean success, long latencyMillis,
                                          UploadLimits uploadLimits, long uploadBytes) {
    final LocalBroadcasts broadcasts = LocalBroadcasts.getInstance(context);
    ParcelableItem item = new ParcelableItem(
            "upload", success, uploadLimits.networkType, uploadBytes, latencyMillis);
    final Intent intent = new Intent();
    intent.setAction("network_event");
    intent.putExtra("network_event", item);
    broadcasts.sendBroadcast(intent);
  }
}
