/*
 * Runs the activity receiver's trip start decision on a dispatcher. After dispatch, it starts the
 * trip service when no SDK instance or event recorder is available.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.util.SdkUtils;

import app.detection.DispatchAwareRunnable;
import app.detection.GallevoImpl;

import com.gallevo.sdk.receiver.UserActivityReceiver;

public class UserActivityTask implements DispatchAwareRunnable {
  public final UserActivityReceiver receiver;
  public final Context context;
  public final UserActivityReceiver.ActivityDecision callback;

  public UserActivityTask(
      UserActivityReceiver receiver, Context context, UserActivityReceiver.ActivityDecision activityDecision) {
    this.receiver = receiver;
    this.context = context;
    this.callback = activityDecision;
  }

  @Override
  public void run() {
    // Delegates to the static maybeStartTrip with the receiver, context and decision captured at
    // construction.
    UserActivityReceiver.maybeStartTrip(receiver, context, callback);
  }

  @Override
  public void afterDispatch() {
    GallevoImpl sdk = GallevoImpl.getInstance(context);
    if (sdk == null || sdk.getEventRecorder() == null) {
      SdkUtils.startTripService(context, 3);
    }
  }

}
