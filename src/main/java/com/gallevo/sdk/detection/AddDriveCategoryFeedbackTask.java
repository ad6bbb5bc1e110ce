package com.gallevo.sdk.detection;

import android.content.Context;

import app.trip.OperationResult;
import app.trip.SdkError;
import app.trip.CompletionListener;
import core.sdk.app.model.DriveCategory;

import core.sdk.app.detection.SdkCore;

import com.gallevo.sdk.data.feedback.TripFeedback;

public class AddDriveCategoryFeedbackTask extends SdkCore.CallbackTask {
  public final String driveId;

  public final DriveCategory category;

  public final Context context;

  public AddDriveCategoryFeedbackTask(CompletionListener callback, String driveId,
                                      DriveCategory category, Context context) {
    super(callback, null);
    this.driveId = driveId;
    this.category = category;
    this.context = context;
  }

  @Override
  public OperationResult runTask() {
    TripFeedback feedback = new TripFeedback();
    feedback.timestamp = Clock.now();
    try {
      // driveId must parse as a decimal long, e.g. "1500". A non-numeric or null id throws
      // NumberFormatException and the feedback is dropped.
      feedback.tripTimestamp = Long.parseLong(driveId);
    } catch (NumberFormatException e) {
      return OperationResult.error(SdkError.GALLEVO_SDK_ERROR,
          "Invalid driveId: " + driveId + ". Feedback ignored");
    }

    SdkCore.applyTransportationMode(feedback, category);

    // driveId is validated before the setup check, so an invalid id reports GALLEVO_SDK_ERROR
    // even when the SDK is not set up.
    SdkCore sdk = SdkCore.getInstance(context);
    if (sdk == null) {
      return OperationResult.error(SdkError.SDK_NOT_SETUP,
          "Cannot call addDriveCategoryFeedback before setup.");
    }
    // The usage metric is sent only once setup is confirmed.
    PublicApiMetricGenerator.sendEvent(context, "addDriveCategory");
    return sdk.submitTripFeedback(feedback);
  }
}
