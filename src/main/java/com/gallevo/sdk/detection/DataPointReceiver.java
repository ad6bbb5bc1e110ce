/*
 * Receives local broadcasts that carry sensor data points and trip events, and forwards them to a
 * TripManager. registerActions builds a filter for seven actions and registers the receiver, and
 * handleIntent then branches on the action string. For GPS, motion, recognized-activity and
 * high-frequency GPS points, it first advances Clock to the point's timestamp and then hands the
 * point over, so the manager reads a clock that matches the data. Accident events are forwarded
 * only when both the event and its trip start are present. Near-accident events are not forwarded:
 * they are only logged and stamped when they are high confidence.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.detection.EventManagerUtil;
import app.detection.FilteredReceiver;
import app.detection.LocalBroadcasts;
import app.detection.SdkPreferences;
import app.detection.TripManager;

import app.util.SdkUtils;

import com.gallevo.sdk.GallevoDriveDetectionMode;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.RecognizedActivity;

public class DataPointReceiver extends FilteredReceiver {

  public TripManager dataPointHandler;

  public DataPointReceiver(TripManager handler) {
    this.dataPointHandler = handler;
  }

  public void registerActions(LocalBroadcasts broadcaster) {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.gallevo.sdk.GPS");
    filter.addAction("com.gallevo.sdk.Motion");
    filter.addAction(DetectorManager.intentAction(TripEventType.Accident));
    filter.addAction(DetectorManager.intentAction(TripEventType.NearAccident));
    filter.addAction("com.gallevo.sdk.RecognizedActivity");
    filter.addAction("com.gallevo.sdk.DriveDetectionMode");
    filter.addAction("com.gallevo.sdk.HighFreqGps");

    // The inherited registered flag is set before the broadcaster registration call.
    registered = true;
    broadcaster.register(this, filter);
  }

  @Override
  public void handleIntent(Context context, Intent intent) {
    String action = intent.getAction();
    if (action.equals("com.gallevo.sdk.GPS")) {
      GPS gps =
          intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
      if (gps != null) {
        // Clock must be updated before onGpsUpdate so that any Clock.now() call made while
        // handling the point returns this point's time; a null GPS point is skipped without
        // logging.
        Clock.update(gps.timestamp);
        dataPointHandler.onGpsUpdate(gps);
      }
    } else if (action.equals("com.gallevo.sdk.Motion")) {
      Motion motion =
          intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
      if (motion != null) {
        Clock.update(motion.timestamp);
        dataPointHandler.onMotion(motion);
      }
    } else if (action.equals("com.gallevo.sdk.RecognizedActivity")) {
      RecognizedActivity activity =
          intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
      Clock.update(activity.timestamp);
      dataPointHandler.processRecognizedActivity(activity);
    } else if (action.equals(DetectorManager.intentAction(TripEventType.Accident))) {
      Event event =
          intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
      long tripStartTimestamp =
          intent.getLongExtra("EventTripStartTimestamp", -1);
      // getLongExtra returns -1 when the extra is absent, so -1 means "no trip start" and the
      // accident is dropped.
      if (event != null && tripStartTimestamp != -1) {
        dataPointHandler.processAccident(event, tripStartTimestamp);
      }
    } else if (action.equals(DetectorManager.intentAction(TripEventType.NearAccident))) {
      Event event =
          intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
      long tripStartTimestamp =
          intent.getLongExtra("EventTripStartTimestamp", -1);
      if (event != null && tripStartTimestamp != -1) {
        // Preferences are looked up through the TripManager's context, because the receiver keeps
        // no context of its own.
        SdkPreferences preferences = SdkPreferences.getInstance(dataPointHandler.context);

        if (EventManagerUtil.isHighConfidenceNearAccident(event)) {
          // The logged latency is the current Clock time minus the event time; for example, an
          // event at 1,000 received at 1,500 logs 500.
          SdkUtils.logMessage(
              "TripManager",
              "processNearAccident",
              Log.DEBUG,
              "High impulse near accident occurred at %d with latency: %d",
              event.timestamp,
              (Clock.now() - event.timestamp));
          // The debug timestamp is only written for high-confidence near accidents, and it stores
          // the receive time, not the event time.
          preferences.setDebugTimestamp(Clock.now());
        }
      }
    } else if (action.equals("com.gallevo.sdk.DriveDetectionMode")) {
      GallevoDriveDetectionMode detectionMode =
          (GallevoDriveDetectionMode)
              intent.getSerializableExtra(
                  "DRIVE_DETECTION_MODE_EXTRA_KEY");
      // The mode is read as a serializable extra and cast to GallevoDriveDetectionMode before it
      // is passed on.
      dataPointHandler.setDetectionMode(detectionMode);
    } else if (action.equals("com.gallevo.sdk.HighFreqGps")) {
      HighFreqGps highFreqGps =
          intent.getParcelableExtra("DATA_POINT_EXTRA_KEY");
      // Unlike GPS and motion, a missing high-frequency point is logged rather than skipped
      // without a trace.
      if (highFreqGps == null) {
        SdkUtils.logMessage(
            "DataPointReceiver",
            "onHandleIntent",
            Log.DEBUG,
            "Received null high freq gps point in DataPointReceiver");
      } else {
        Clock.update(highFreqGps.timestamp);
        dataPointHandler.onHighFreqGps(highFreqGps);
      }
    }
  }
}
