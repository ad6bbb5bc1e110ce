/*
 * Turns a caller's drive category correction into a TripFeedback and hands it to the running SDK
 * instance. runTask parses the drive id into the feedback's tripTimestamp and maps the category
 * onto the feedback. It then checks for an instance, records a metric event and returns whatever
 * submitTripFeedback reports.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.trip.OperationResult;
import app.trip.SdkError;
import app.trip.CompletionListener;
import c.l.a.transport.TransportMode;

import app.detection.GallevoImpl;

import com.gallevo.sdk.data.feedback.TripFeedback;

public class AddDriveCategoryFeedbackTask extends GallevoImpl.CallbackTask {
  public final String driveId;

  public final TransportMode category;

  public final Context context;

  public AddDriveCategoryFeedbackTask(CompletionListener callback, String driveId,
                                      TransportMode category, Context context) {
    super(callback);
    this.driveId = driveId;
    this.category = category;
    this.context = context;
  }

  @Override
  public OperationResult runTask() {
    TripFeedback feedback = new TripFeedback();
    feedback.timestamp = Clock.now();
    try {
      // The id must be a decimal long: "1500" becomes 1500, while "abc" or null throws
      // NumberFormatException and ends the task with an error.
      feedback.tripTimestamp = Long.parseLong(driveId);
    } catch (NumberFormatException e) {
      return OperationResult.error(SdkError.GALLEVO_SDK_ERROR,
          "Invalid driveId: " + driveId + ". Feedback ignored");
    }

    GallevoImpl.applyTransportationMode(feedback, category);

    // driveId is validated before the setup check, so an invalid id reports GALLEVO_SDK_ERROR
    // even when the SDK is not set up.
    GallevoImpl sdk = GallevoImpl.getInstance(context);
    if (sdk == null) {
      return OperationResult.error(SdkError.SDK_NOT_SETUP,
          "Cannot call addDriveCategoryFeedback before setup.");
    }
    // The metric is sent only after every check passes, so rejected calls are not counted.
    PublicApiMetricGenerator.sendEvent(context, "addDriveCategory");
    return sdk.submitTripFeedback(feedback);
  }
}
