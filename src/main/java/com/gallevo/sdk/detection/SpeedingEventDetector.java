/*
 * Detects stretches where the estimated speed exceeds roughly 75 mph for more than 15 seconds and
 * stores them as OverSpeeding trip events. On each time update it re-reads the accurate GPS points
 * since the trip start and walks consecutive pairs to open, extend and close a SpeedingWindow.
 * emitSpeedingEvent turns a finished window into an event with start and end locations and the
 * average and maximum speeds in mph.
 */
package com.gallevo.sdk.detection;

import app.detection.ActivityHandler;
import app.detection.CentralDataStore;
import app.detection.ErrorReporter2;
import app.detection.LocationSnapshot;
import app.detection.TripEventHandler;
import app.util.SdkUtils;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedingEventDetector extends TripEventHandler {
  private final double SPEED_LIMIT_MPS = 33.52083333333333; // roughly 75mph
  /**
   * The window being tracked while speeding continues; null when none is open.
   */
  public SpeedingWindow speedingWindow;

  public SpeedingEventDetector(
          CentralDataStore dataStore,
          long tripStartTimestamp,
          boolean hasTripEnded) {
    super(dataStore, tripStartTimestamp, hasTripEnded);
  }

  @Override
  public void onGps(GPS gps) {}

  @Override
  public void onMotion(Motion motion) {}

  @Override
  public void onTimeUpdate(long timestamp) {
    List<LocationSnapshot> locations = new ActivityHandler(
            dataStore.getAccurateGpsPoints(tripStartTimestamp, timestamp,
                    -1, 65))
            .getSnapshots();

    if (locations.isEmpty())
      return;

    for (int i = 1; i < locations.size(); i++) {
      processLocationPair(locations.get(i), locations.get(i - 1));
    }
    LocationSnapshot lastLocation = locations.get(locations.size() - 1);
    // Pairing the last snapshot with itself gives a zero gap, so this either adds that speed once
    // more or closes the window at the last point.
    processLocationPair(lastLocation, lastLocation);

    if (speedingWindow != null) {
      speedingWindow.endTimestamp = lastLocation.timestamp;
      speedingWindow.endPoint = lastLocation;
    }

    // A window still open at this point has been closed at the last point and is emitted if it
    // lasted long enough.
    emitSpeedingEvent();
  }

  public final void processLocationPair(LocationSnapshot location, LocationSnapshot prev) {
    // A gap of more than 60 s between points ends any open window at the earlier point rather than
    // bridging the gap; for example, points at 10 s and 75 s close the window at 10 s.
    if (location.timestamp - prev.timestamp > 60 * 1000) {
      if (speedingWindow != null) {
        speedingWindow.endTimestamp = prev.timestamp;
        speedingWindow.endPoint = prev;
      }
      emitSpeedingEvent();
      return;
    }

    if (location.estimatedSpeed > SPEED_LIMIT_MPS) {
      if (speedingWindow == null) {
        speedingWindow = new SpeedingWindow();
        // The window starts at the previous point's time, so the interval leading to the first
        // speeding reading is included.
        speedingWindow.startTimestamp = prev.timestamp;
        speedingWindow.endTimestamp = -1;
        speedingWindow.startPoint = location;
      }

      speedingWindow.speeds.add(location.estimatedSpeed);
    } else {
      if (speedingWindow != null) {
        speedingWindow.endTimestamp = prev.timestamp;
        speedingWindow.endPoint = location;
        emitSpeedingEvent();
      }
    }
  }

  public final void emitSpeedingEvent() {
    // Returning early here does not clear speedingWindow, so an incomplete window stays open.
    if (speedingWindow == null ||
            speedingWindow.startTimestamp <= 0 ||
            speedingWindow.endTimestamp <= 0 ||
            speedingWindow.startPoint == null ||
            speedingWindow.endPoint == null ||
            speedingWindow.speeds.isEmpty()) {
      return;
    }

    // Windows of 15 s or less are dropped without an event, and in both cases the window is
    // cleared below; for example, a start at 100000 ms and an end at 116000 ms span 16 s, so the
    // event is stored.
    if (speedingWindow.endTimestamp - speedingWindow.startTimestamp > 15 * 1000) {
      Double avgSpeed = SdkUtils.averageOf(speedingWindow.speeds);
      Double maxSpeed = Collections.max(speedingWindow.speeds);

      JSONObject jsonData = new JSONObject();
      try {
        // speeds are in m/s, reported in mph
        jsonData.put("user_speed_mph", avgSpeed * 2.237414543194531);
        jsonData.put("max_user_speed_mph", maxSpeed * 2.237414543194531);
        jsonData.put("speed_limit_mph", 75.0);
      } catch (JSONException e) {
        ErrorReporter2.report(e);
      }

      Event.Builder event = new Event.Builder(
              TripEventType.OverSpeeding,
              "sdk_speeding_v1",
              speedingWindow.startTimestamp,
              prod);
      event.timestampEnd = speedingWindow.endTimestamp;
      Event.Builder locatedEvent = event
              .startLocation(speedingWindow.startPoint.latitude, speedingWindow.startPoint.longitude)
              .endLocation(speedingWindow.endPoint.latitude, speedingWindow.endPoint.longitude);
      locatedEvent.data = jsonData.toString();

      storeEvent(locatedEvent.build());
    }

    speedingWindow = null;
  }

  private static class SpeedingWindow {
    public long           startTimestamp;
    public long           endTimestamp;
    public LocationSnapshot startPoint;
    public LocationSnapshot endPoint;
    public ArrayList<Double> speeds;

    public SpeedingWindow() {
      startTimestamp = -1;
      endTimestamp = -1;
      speeds = new ArrayList<Double>();
    }
  }
}
