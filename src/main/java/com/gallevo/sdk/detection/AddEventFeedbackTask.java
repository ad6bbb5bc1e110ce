/*
 * Turns a caller's confirmation or rejection of a detected event into EventFeedback and submits it
 * through the running SDK instance. runTask fills the feedback from the constructor fields,
 * validating the drive id first and the SDK setup second, so a bad id is reported as
 * GALLEVO_SDK_ERROR even before setup.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.detection.EventTypeMapper;
import app.detection.GallevoImpl;
import app.trip.OperationResult;
import app.trip.SdkError;
import app.trip.CompletionListener;

import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.data.feedback.EventFeedback;

public class AddEventFeedbackTask extends GallevoImpl.CallbackTask {
  public final String driveId;

  public final long eventTimestamp;

  public final boolean eventDetected;

  public final GallevoEventType eventType;

  public final Context context;

  public AddEventFeedbackTask(CompletionListener callback, String driveId, long eventTimestamp,
                              boolean eventDetected, GallevoEventType eventType, Context context) {
    super(callback);
    this.driveId = driveId;
    this.eventTimestamp = eventTimestamp;
    this.eventDetected = eventDetected;
    this.eventType = eventType;
    this.context = context;
  }

  @Override
  public OperationResult runTask() {
    EventFeedback feedback = new EventFeedback();
    feedback.timestamp = Clock.now();
    try {
      // A non-numeric or null id aborts the task before any of the other feedback fields are set.
      feedback.tripTimestamp = Long.parseLong(driveId);
    } catch (NumberFormatException e) {
      return OperationResult.error(
          SdkError.GALLEVO_SDK_ERROR,
          "Invalid driveId: " + driveId + ". Feedback ignored.");
    }
    feedback.eventTimestamp = eventTimestamp;
    // The flag is inverted: eventDetected true stores falseEvent false, marking the event as real.
    feedback.falseEvent = !eventDetected;
    feedback.eventType = EventTypeMapper.toEventType(eventType);

    GallevoImpl sdk = GallevoImpl.getInstance(context);
    if (sdk == null) {
      return OperationResult.error(
          SdkError.SDK_NOT_SETUP,
          "Cannot call addEventFeedback before setup.");
    }
    // Sent only once both the id validation and the setup check have passed.
    PublicApiMetricGenerator.sendEvent(context, "addEventOccurrence");
    return sdk.submitEventFeedback(feedback);
  }
}
