/*
 * Checks with the authentication service whether this app install is still permitted, and stops
 * the SDK session once unauthorized replies have lasted too long. checkApplication reads the
 * stored configuration and the device's ANDROID_ID and fetches an auth response. It uses a
 * first-failure timestamp kept in SdkPreferences to measure how long 401 and 403 replies have
 * continued.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import app.trip.SdkConfiguration;
import app.detection.AuthResponse;
import app.detection.GallevoImpl;
import app.detection.SdkPreferences;
import app.detection.TripListener;
import app.util.SdkUtils;

import com.gallevo.sdk.services.GallevoWorker;

import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Job;

public class KillSwitchPoller implements TripListener {
  public Context context;

  public KillSwitchPoller(Context context) {
    this.context = context;
  }

  public GallevoWorker.RunOutcome checkApplication(Job signal) {
    SdkUtils.logMessage("KillSwitchPoller", "checkApplication",
            Log.DEBUG, "killSwitchPollerTask running");

    Context context = this.context;
    SdkPreferences preferences = SdkPreferences.getInstance(context);

    SdkConfiguration configuration = preferences.getConfiguration();
    String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    // Stop if cancelled
    if (signal.isCancelled()) {
      return GallevoWorker.RunOutcome.FAILURE;
    }

    AuthResponse response = SdkUtils.fetchAuthenticateResponse(context, configuration, udid);
    if (response.statusCode == 401 || response.statusCode == 403) {
      // Auth error, so check the timestamps
      // first check when the problem first occurred
      long firstAuthenticateFailureTimestamp = preferences.getFirstAuthenticationFailureTimestamp();

      // -1 means no failure has been recorded; the 200 branch writes it back, so the next failure
      // starts a new window.
      if (firstAuthenticateFailureTimestamp == -1L) {
        // no auth failures recorded so far on the device - store a timestamp
        preferences.setFirstAuthenticationFailureTimestamp(Clock.now());

      } else {
        long currentTimestamp = Clock.now();
        // 1200 minutes is 20 hours, measured from the first failure and not moved by later ones,
        // so every failing check more than 20 hours after the first stops the session.
        if ((long) (currentTimestamp - firstAuthenticateFailureTimestamp) > TimeUnit.MINUTES.toMillis(1200)) {
          SdkUtils.logMessage("KillSwitchPoller", "checkApplication",
                  Log.DEBUG, "Tearing down SDK because of consecutive unauthorized attempt.");

          GallevoImpl.stopSessionAsync(context, null);
        }
      }
    } else if (response.statusCode == 200) {
      SdkUtils.logMessage("KillSwitchPoller", "checkApplication",
              Log.DEBUG, "Application is still valid.");

      // clear the timestamp if it was set already
      preferences.setFirstAuthenticationFailureTimestamp(-1L);

      SdkUtils.flushAllLogs();

      SdkPreferences.getInstance(context).applyAuthResponse(response);
      SdkUtils.clearLogCallbacks();
    } else {
      // Other status codes are only logged and leave the stored failure timestamp untouched, so
      // they neither start nor end a failure window.
      SdkUtils.logMessage("KillSwitchPoller", "checkApplication",
              Log.DEBUG, response.statusCode + " error checking application validity");
    }

    // Always return success
    return GallevoWorker.RunOutcome.SUCCESS;
  }
}
