/*
 * Cleans up the local data of drivers other than the current one as a scheduled background job.
 * scheduleLameDuckCleanUp packs the driver ids into one comma-joined extra,
 * runCleanUpTaskFromBundle splits them back, and runCleanUpTask runs one instance per id in order.
 * For each driver, runJob first uploads pending data if a Driver record exists. It then deletes
 * the driver's database and SDK folder when no upload config exists, when no uploadable data lies
 * past the upload watermarks, or when uploads are disabled. A failed upload or a cancellation
 * yields RETRY so the job runs again later.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;

import app.util.SdkUtils;

import app.detection.CentralDataStore;
import app.detection.DataPointFetcher;
import app.detection.DataTypeUploadConfig;
import app.detection.ErrorReporter;
import app.detection.EventTypeMapper;
import app.detection.JobTags;
import app.detection.LogFileStore;
import app.detection.SdkPreferences;
import app.detection.SdkConfig;
import app.detection.SdkFlags;
import app.detection.SdkKey;
import app.detection.SqsUploader;
import app.detection.TripListener;
import app.detection.UploadConfig;

import com.amazonaws.auth.BasicAWSCredentials;
import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.Driver;
import com.gallevo.sdk.services.GallevoWorker;

import kotlinx.coroutines.Job;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LameDuckCleanUpTask implements TripListener {

  public Context context;
  public String driverId;
  /**
   * Constraints taken from the LAME_DUCK_WATERMARK job tag and passed to every schedule call made
   * here.
   */
  public static final Constraints constraints = JobTags.JobTag.LAME_DUCK_WATERMARK.getConstraints();
  /**
   * Event types whose watermarks are checked before cleanup; types in the upload config but
   * outside this set are ignored.
   */
  public static final EnumSet<EventType> uploadableTypes = EnumSet.copyOf(EventTypeMapper.uploadTypes);

  public LameDuckCleanUpTask(Context context, String driverId) {
    this.context = context;
    this.driverId = driverId;
  }

  /**
   * Null extras leave driverIds null, which runCleanUpTask reports as FAILURE.
   */
  public static GallevoWorker.RunOutcome runCleanUpTaskFromBundle(Context context, Data extras, Job cancelSignal) {
    String[] driverIds = null;
    if (extras != null) {
      Object driverIdsObj = extras.getKeyValueMap().get("driver_ids_bundle_key");
      driverIds = TextUtils.split(
          (driverIdsObj instanceof String ? (String) driverIdsObj : null), ",");
    }

    return runCleanUpTask(context, driverIds, cancelSignal);
  }

  /**
   * Runs the cleanup for each id in array order and stops at the first outcome that is not
   * SUCCESS, so later drivers wait for a later run; an empty array returns SUCCESS without doing
   * anything.
   */
  public static GallevoWorker.RunOutcome runCleanUpTask(Context context, String[] driverIds,
                                            Job cancellationSignal) {
    if (driverIds == null) {
      SdkUtils.logMessage("LameDuckCleanUpTask", "runCleanUpTask", Log.DEBUG,
          "Couldn't fetch the driver id for lame duck task.", new Object[0]);
      return GallevoWorker.RunOutcome.FAILURE;
    }

    for (String driverId : driverIds) {
      LameDuckCleanUpTask cleanUpTask = new LameDuckCleanUpTask(context, driverId);

      GallevoWorker.RunOutcome result = cleanUpTask.runJob(cancellationSignal);
      if (result != GallevoWorker.RunOutcome.SUCCESS) {
        return result;
      }
    }

    return GallevoWorker.RunOutcome.SUCCESS;
  }

  /**
   * An empty list schedules nothing; otherwise the ids are joined with commas under the key that
   * runCleanUpTaskFromBundle reads back.
   */
  public static void scheduleLameDuckCleanUp(JobTags jobTags, List<String> driverIds) {
    if (!driverIds.isEmpty()) {
      Map<String, String> driverIdsBundleMap = new HashMap<>();
      driverIdsBundleMap.put("driver_ids_bundle_key", TextUtils.join(",", driverIds));

      Data extras = new Data(driverIdsBundleMap);
      Data.toByteArrayInternal(extras);

      jobTags.schedule("gallevo_lame_duck", 3600, constraints, extras, false);
    }
  }

  private GallevoWorker.RunOutcome runJob(Job cancellationSignal) {
    SdkUtils.logMessage("LameDuckCleanUpTask", "runJob", Log.DEBUG, "lameDuckCleanUpTask running");

    SdkPreferences preferencesStore = SdkPreferences.getInstance(context);
    // The current driver's data is never cleaned here; a job carrying that id fails rather than
    // touching live data.
    if (preferencesStore.getDriverId().equals(driverId)) {
      return GallevoWorker.RunOutcome.FAILURE;
    }

    CentralDataStore dataStore = CentralDataStore.create(context, driverId);

    SdkKey sdkKey = SdkUtils.decodeSdkConfigKey(preferencesStore.getSdkConfig());
    // Asks for at most one Driver point over all time up to now; its application and user ids are
    // needed to build the uploader.
    List driverPoints = dataStore.queryDataPoints(Driver.class, 0L, Clock.now(), 1);
    SqsUploader uploader;
    // Without a Driver point nothing is uploaded, but the run still continues to the watermark
    // check below.
    if (driverPoints.isEmpty()) {
      SdkUtils.logMessage("LameDuckCleanUpTask", "getUploader", Log.DEBUG,
          SdkUtils.concatStrings("No driver point; skipping upload and cleaning db for: ", driverId));
      uploader = null;
    } else {
      Driver driver = (Driver) driverPoints.get(0);
      BasicAWSCredentials credentials = new BasicAWSCredentials(sdkKey.awsAccessKey, sdkKey.awsSecretKey);
      uploader = SqsUploader.create(driver.applicationId, driverId, driver.userId, sdkKey, credentials);
    }

    // The upload must succeed before any deletion; on failure the store is closed and RETRY is
    // returned, so unsent data is not removed.
    if (uploader != null && new UploaderTask(context, driverId, dataStore, uploader).runJob(cancellationSignal)
        != GallevoWorker.RunOutcome.SUCCESS) {
      dataStore.close();
      return GallevoWorker.RunOutcome.RETRY;
    }

    {
      SdkConfig sdkConfig = preferencesStore.getSdkConfig();
      Boolean canCleanup = canCleanupWithUploadWatermark(sdkConfig.upload, dataStore, sdkConfig,
          cancellationSignal);
      // Null means the job was cancelled during the check, so the store is closed and the job
      // retried.
      if (canCleanup == null) {
        dataStore.close();
        return GallevoWorker.RunOutcome.RETRY;
      }
      // When uploads are disabled the watermark result is overridden, so the DB is deleted even if
      // points remain past a watermark.
      if (canCleanup || SdkFlags.isUploadDisabled(context)) {
        // The path is read before close, and close comes before deleteDatabase so the open handle
        // is released first.
        String path = dataStore.database.getPath();
        dataStore.close();
        SdkUtils.logMessage("LameDuckCleanUpTask", "runJob", Log.DEBUG, "Deleting DB: " + path);
        boolean deleted = context.deleteDatabase(CentralDataStore.getDatabaseName(driverId));
        if (!deleted) {
          ErrorReporter.report(new RuntimeException("Could not delete lame-duck DB: " +
              path + " driverId: " + driverId));
        }

        // The driver's SDK folder is removed too; a failure here is only logged, while a failed DB
        // delete is reported.
        File driverFolder = LogFileStore.getSdkDir(context, driverId);
        if (driverFolder.exists()) {
          boolean folderDeleted = SdkUtils.deleteRecursively(driverFolder);
          if (!folderDeleted) {
            SdkUtils.logMessage("LameDuckCleanUpTask", "runJob", Log.ERROR,
                "Unable to delete Driver Folder " + driverId);
          }
        }
      } else {
        // Data not yet uploaded remains, so the DB is kept and the run still counts as SUCCESS.
        dataStore.close();
      }
      return GallevoWorker.RunOutcome.SUCCESS;
    }
  }

  // Returns null when the job was cancelled while checking the watermarks.
  private Boolean canCleanupWithUploadWatermark(UploadConfig uploadConfig,
                                                CentralDataStore dataStore,
                                                SdkConfig sdkConfig,
                                                Job cancelSignal) {
    // Without a per-type upload config there is nothing to compare against, so cleanup is allowed.
    if (uploadConfig == null || uploadConfig.dataTypeUploads == null) {
      return true;
    }

    ClientSnapshot clientSnapshot = dataStore.getClientSnapshot();

    long now = Clock.now();
    DataPointFetcher fetcher = new DataPointFetcher(dataStore, sdkConfig);
    // A single point past any watermark blocks cleanup; cancellation is checked before each entry.
    for (DataTypeUploadConfig entry : uploadConfig.dataTypeUploads) {
      if (cancelSignal.isCancelled()) {
        return null;
      }

      EventType eventType = entry.dataType;
      if (uploadableTypes.contains(eventType)) {
        // ClientSnapshot supplies the watermarks here and is not itself checked.
        if (eventType == EventType.ClientSnapshot) {
          continue;
        }

        long watermark = clientSnapshot.getUploadWatermark(eventType);

        // Starts one past the watermark so data already uploaded is excluded; for example,
        // watermark 1000 queries from 1001 to now, with a limit of one point.
        List<?> dataPoints = fetcher.fetchDataPoints(eventType, watermark + 1L, now, 1);
        if (!dataPoints.isEmpty()) {
          return false;
        }
      }
    }
    return true;
  }
}
