package com.gallevo.sdk.data.feedback;

import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.TripEventType;

/**
 * The user's feedback on one event of a trip: falseEvent is true when the user says the event did
 * not happen. timestamp is when the feedback was given.
 */
public class EventFeedback extends DataPoint {

  public static final String LOG_TAG = "EventFeedback";

  public long tripTimestamp;

  public long eventTimestamp;

  public TripEventType eventType;

  public boolean falseEvent;

  @Override
  public int uploadSizeBytes() {
    return 29;
  }

  @Override
  public String toString() {
    return tripTimestamp + " - " + eventType + "@" + eventTimestamp + (falseEvent ? " false" : "");
  }
}
