package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.DataPoint;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An activity recognition result. activity lists the probable activities, most probable first,
 * as "type:confidence" pairs separated by commas (types and confidences as in DetectedActivity).
 * generatedAtTimestamp is when Play services produced the result, timestamp when the SDK got it.
 */
public class RecognizedActivity extends DataPoint {
  public static final String LOG_TAG = "RecognizedActivity";

  public String activity;
  public long generatedAtTimestamp;

  public RecognizedActivity() {}

  public static RecognizedActivity fromActivityRecognitionResult(ActivityRecognitionResult result) {
    List<DetectedActivity> activities = new ArrayList<>(result.getProbableActivities());
    Collections.sort(activities, new Comparator<DetectedActivity>() {
      @Override
      public int compare(DetectedActivity a, DetectedActivity b) {
        return b.getConfidence() - a.getConfidence();
      }
    });
    StringBuilder sb = new StringBuilder();
    for (DetectedActivity detected : activities) {
      if (sb.length() > 0) {
        sb.append(',');
      }
      sb.append(detected.getType()).append(':').append(detected.getConfidence());
    }
    RecognizedActivity recognizedActivity = new RecognizedActivity();
    recognizedActivity.activity = sb.toString();
    recognizedActivity.generatedAtTimestamp = result.getTime();
    recognizedActivity.timestamp = Clock.now();
    return recognizedActivity;
  }

  /** The probable activities, most probable first; empty when activity cannot be read. */
  public List<DetectedActivity> getProbableActivities() {
    List<DetectedActivity> activities = new ArrayList<>();
    if (activity == null || activity.isEmpty()) {
      return activities;
    }
    for (String pair : activity.split(",")) {
      String[] parts = pair.split(":");
      if (parts.length != 2) {
        continue;
      }
      try {
        activities.add(new DetectedActivity(Integer.parseInt(parts[0].trim()),
            Integer.parseInt(parts[1].trim())));
      } catch (IllegalArgumentException e) {
        // Skips a pair that is not two numbers or names an unknown type.
      }
    }
    return activities;
  }

  /** The most probable activity, UNKNOWN with confidence 0 when there is none. */
  public DetectedActivity getMostProbableActivity() {
    List<DetectedActivity> activities = getProbableActivities();
    return activities.isEmpty() ? new DetectedActivity(DetectedActivity.UNKNOWN, 0)
        : activities.get(0);
  }

  /** Confidence (0-100) of the given type, 0 when it is not listed, -1 without any activity. */
  public int getConfidence(int type) {
    List<DetectedActivity> activities = getProbableActivities();
    if (activities.isEmpty()) {
      return -1;
    }
    for (DetectedActivity detected : activities) {
      if (detected.getType() == type) {
        return detected.getConfidence();
      }
    }
    return 0;
  }

  public int getInVehicleConfidence() {
    return getConfidence(DetectedActivity.IN_VEHICLE);
  }

  public int getTiltingConfidence() {
    return getConfidence(DetectedActivity.TILTING);
  }

  @Override
  public int uploadSizeBytes() {
    return 16 + (activity == null ? 0 : activity.length());
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RecognizedActivity) || !super.equals(o)) {
      return false;
    }
    RecognizedActivity that = (RecognizedActivity) o;
    return that.generatedAtTimestamp == generatedAtTimestamp
        && (activity == null ? that.activity == null : activity.equals(that.activity));
  }

  @Override
  public int hashCode() {
    return super.hashCode() ^ (activity == null ? 0 : activity.hashCode());
  }

  @Override
  public String toString() {
    return "RecognizedActivity{timestamp=" + timestamp + ", generatedAtTimestamp="
        + generatedAtTimestamp + ", activity=" + activity + '}';
  }
}
