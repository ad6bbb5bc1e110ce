/*
 * Refetches the SDK configuration when signalled: it builds an AuthResponse from the stored
 * preferences and the device's ANDROID_ID, applies it on status 200, otherwise stops the session
 * asynchronously, and in both cases then posts an ExpiredSessionCheck to the handler.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import app.util.SdkUtils;

import app.detection.AuthResponse;
import app.detection.ExpiredSessionCheck;
import app.detection.GallevoImpl;
import app.detection.SdkPreferences;
import app.detection.ThreadHandlers;
import app.detection.ThrowingConsumer;

import com.gallevo.sdk.receiver.GallevoPackageReplacedReceiver;

import kotlinx.coroutines.Job;

/**
 * Consumer to the sdk config schema change observable.
 */
public class SdkConfigRefresher implements ThrowingConsumer<Job> {

  public final Context context;

  public SdkConfigRefresher(GallevoPackageReplacedReceiver receiver, Context context) {
    this.context = context;
  }

  @Override
  public void accept(Job signal) {
    Context context = this.context;
    SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);
    // ANDROID_ID is the device identifier passed to AuthResponse.create.
    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    AuthResponse authResponse = AuthResponse.create(context, sdkPreferences,
        sdkPreferences.getConfiguration(), deviceId);
    // If the sdk config was not fetched successfully, initiate cleanup procedure.
    if (authResponse == null || authResponse.statusCode != 200) {
      SdkUtils.logMessage("PublicAPIUtility", "handleSdkConfigSchemaVersionChange", Log.ERROR,
              "Couldn't fetch sdk config. Tearing down the sdk.", new Object[0]);
      // A null response or any status other than 200, including other 2xx codes, tears the session
      // down.
      GallevoImpl.stopSessionAsync(context, null);
    } else {
      SdkUtils.logMessage("PublicAPIUtility", "handleSdkConfigSchemaVersionChange", Log.DEBUG,
              "Sdk config fetched. Setting auth response", new Object[0]);
      // Only here does the refreshed config replace the stored auth state; the expired-session
      // check still runs afterwards either way.
      sdkPreferences.applyAuthResponse(authResponse);
    }
    // start expired session check
    ThreadHandlers.postToHandler(context, new ExpiredSessionCheck(this));
  }
}
