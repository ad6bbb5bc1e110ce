package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.detection.SdkPreferences;
import app.detection.ThreadHandlers;
import app.detection.TripListener;
import app.detection.GallevoImpl;
import kotlinx.coroutines.Job;
import app.util.SdkUtils;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.services.GallevoWorker;

import java.util.concurrent.TimeUnit;

/**
 * Job which ensures that activity recognition events keep arriving, reconnecting
 * when none were received recently.
 */
public class ResetConnectionsTask implements TripListener {

  /**
   * 15 minutes, which is 900000 ms. Activity older than this triggers a reconnect.
   */
  public static final long resetIntervalMillis = TimeUnit.MINUTES.toMillis(15L);
  public static boolean resetInProgress = false;

  public final Object lock = new Object();
  public Context context;

  public ResetConnectionsTask(Context context) {
    this.context = context;
  }

  /**
   * Reconnects activity recognition if no recent activity was received, then
   * resumes tracking.
   */
  public final void maybeResetConnections(GallevoImpl gallevo) {
    SdkPreferences sharedPreferences = gallevo.getSharedPreferences();

    // Outside AUTO_ON nothing is reconnected and tracking simply resumes.
    if (sharedPreferences.getEffectiveDetectionMode() == GallevoDriveDetectionMode.AUTO_ON) {
      DetectionMode detectionMode =
          SdkUtils.getUserTripMode(sharedPreferences.getSdkConfig().tripDetection);
      if (detectionMode != DetectionMode.NoGoogleActivityRecognitionMode) {
        long currentTimestamp = Clock.now();
        DataPoint lastActivityDataPoint = sharedPreferences.getLastActivity();
        // A device with no recorded activity counts as stale and reconnects.
        if (lastActivityDataPoint != null) {
          long idleTime = currentTimestamp - lastActivityDataPoint.timestamp;
          // Idle time of exactly 15 minutes still counts as recent.
          if (idleTime <= resetIntervalMillis) {
            return;
          }
        }

        SdkUtils.logMessage("ResetConnectionsTask", "maybeSetupPendingIntents", Log.DEBUG,
            "No recent recognizedActivity, reconnecting",
            new Object[0]);
        gallevo.getTripDetector().stopActivityUpdates();
        gallevo.getTripDetector().startActivityUpdates();
        // In FallbackNoPowerLocation the id manager is stopped after the reconnect.
        if (SdkUtils.getUserTripMode(sharedPreferences.getSdkConfig().tripDetection) ==
            DetectionMode.FallbackNoPowerLocation) {
          gallevo.getIdManager().stop();
        }
      } else {
        // Tracking is resumed here only while no event recorder exists yet.
        if (gallevo.getEventRecorder() == null) {
          SdkUtils.logMessage("ResetConnectionsTask", "maybeSetupPendingIntents", Log.DEBUG,
              "Setting up pending intents to run TripManager in NoGoogleActivityRecognitionMode",
              new Object[0]);
        } else {
          SdkUtils.logMessage("ResetConnectionsTask", "maybeSetupPendingIntents", Log.DEBUG,
              "TripManager in already running in NoGoogleActivityRecognitionMode",
              new Object[0]);
          return;
        }
      }
    }

    gallevo.resumeTracking();
  }

  /**
   * Blocks the calling thread until the callback's afterDispatch notifies lock. An interrupt also
   * ends the wait. The result is always SUCCESS.
   */
  public GallevoWorker.RunOutcome runJob(Job job) {

    SdkUtils.logMessage("ResetConnectionsTask", "runJob", Log.DEBUG, "resetConnectionsTask running",
        new Object[0]);

    // While a reset is flagged as in progress, success is reported without posting.
    if (resetInProgress) {
      return GallevoWorker.RunOutcome.SUCCESS;
    }

    // The callback is posted while lock is held. afterDispatch needs the same lock, so its notify
    // cannot come before wait and be lost.
    synchronized (lock) {
      ThreadHandlers.postToHandler(context, new ResetConnectionsCallback(this, job));
      try {
        lock.wait();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }

    return GallevoWorker.RunOutcome.SUCCESS;
  }
}
