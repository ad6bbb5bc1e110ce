package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.detection.CentralDataStore;
import app.detection.SqsUploader;
import app.detection.ThrowingConsumer;
import app.util.SdkUtils;

import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.AccidentRawGravity;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;

import java.util.Arrays;
import java.util.List;

import kotlinx.coroutines.Job;

/**
 * Uploads the data of a trip with an accident right away, instead of waiting for the next
 * scheduled upload: the trip, its accident events and the accident sensor and GPS points from the
 * trip start up to the time the accident was processed.
 */
public class AccidentUploadTask implements ThrowingConsumer<Job> {

  public static final List<Class<? extends DataPoint>> accidentDataClasses = Arrays.asList(
      Trip.class, Event.class, AccidentMotion.class, AccidentRawAccelerometer.class,
      AccidentRawGravity.class, GPS.class);

  public final Context context;
  public final CentralDataStore dataStore;
  public final Trip trip;
  public final long accidentProcessedAt;
  public final SqsUploader uploader;

  public AccidentUploadTask(Context context, CentralDataStore dataStore, Trip trip,
                            long accidentProcessedAt, SqsUploader uploader) {
    this.context = context;
    this.dataStore = dataStore;
    this.trip = trip;
    this.accidentProcessedAt = accidentProcessedAt;
    this.uploader = uploader;
  }

  @Override
  public void accept(Job job) {
    if (uploader == null || dataStore == null) {
      SdkUtils.logMessage("AccidentUploadTask", "run", Log.DEBUG, "No uploader or store");
      return;
    }
    // Pending points are written first, so the accident event itself is read back below.
    dataStore.flushPending(true);
    for (Class<? extends DataPoint> dataClass : accidentDataClasses) {
      if (job != null && job.isCancelled()) {
        return;
      }
      List<? extends DataPoint> points =
          dataStore.queryDataPoints(dataClass, trip.timestamp, accidentProcessedAt, -1);
      if (points.isEmpty()) {
        continue;
      }
      long watermark = uploader.uploadDataPoints(points, job);
      SdkUtils.logMessage("AccidentUploadTask", "run", Log.DEBUG,
          "Uploaded %d %s points for trip %d: watermark %d", points.size(),
          dataClass.getSimpleName(), trip.timestamp, watermark);
    }
  }
}
