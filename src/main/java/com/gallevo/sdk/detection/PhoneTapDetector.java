package com.gallevo.sdk.detection;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.detection.CentralDataStore;
import app.detection.ConfigEntry;
import app.detection.ErrorReporter2;
import app.detection.EventDetectionSdkConfig;
import app.detection.TripEventHandler;
import app.util.SdkUtils;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns screen taps made while the vehicle moves into PhoneTap events ("sdk_phone_tap_v1"). Taps
 * at most 15 s apart form one event, from the first tap to the last, placed at the GPS fixes seen
 * at those taps. An event is stored when a later tap breaks the run, and at the trip's final time
 * update.
 */
public class PhoneTapDetector extends TripEventHandler {
  public static final String DETECTOR_ID = "sdk_phone_tap_v1";
  /**
   * Speed threshold in m/s, the same rawSpeed threshold PhoneUseDetector uses for driving.
   */
  private static final double MOVING_SPEED_MPS = 5.0;
  private static final long MAX_TAP_GAP_MILLIS = 15000L;

  public GPS lastGps;
  public PhoneScreenTap firstTap;
  public PhoneScreenTap lastTap;
  public GPS startGps;
  public GPS endGps;
  public int tapCount;

  public PhoneTapDetector(CentralDataStore dataStore, long tripStartTimestamp, boolean prod) {
    super(dataStore, tripStartTimestamp, prod);
    SdkUtils.logMessage("PhoneTapDetector", "<init>", Log.DEBUG, "Starting phone tap detector");
  }

  /**
   * Taps are seen through an overlay window, which needs the permission to draw over other apps
   * from API 23 on.
   */
  public static boolean isSupported(Context context) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
  }

  /**
   * True when the event detection config lists the phone tap detector.
   */
  public static boolean isEnabled(EventDetectionSdkConfig eventDetection) {
    for (ConfigEntry entry : SdkUtils.getEventDetectors(eventDetection)) {
      if (entry.eventType == TripEventType.PhoneTap && DETECTOR_ID.equals(entry.name)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onGps(GPS gps) {
    lastGps = gps;
  }

  @Override
  public void onMotion(Motion motion) {
  }

  public void onPhoneTap(PhoneScreenTap tap) {
    if (tap == null) {
      return;
    }
    // A gap over 15 s ends the current run before this tap is looked at.
    if (lastTap != null && tap.timestamp - lastTap.timestamp > MAX_TAP_GAP_MILLIS) {
      emitTapEvent();
    }
    // Taps without a fix, or while the vehicle is slower than the threshold, are not counted.
    if (lastGps == null || !(lastGps.rawSpeed > MOVING_SPEED_MPS)) {
      return;
    }
    if (firstTap == null) {
      firstTap = tap;
      startGps = lastGps;
      tapCount = 0;
    }
    lastTap = tap;
    endGps = lastGps;
    tapCount++;
  }

  @Override
  public void onTimeUpdate(long nowMilliSeconds) {
    emitTapEvent();
  }

  public final void emitTapEvent() {
    if (firstTap != null) {
      JSONObject data = new JSONObject();
      try {
        data.put("tap_count", tapCount);
      } catch (JSONException e) {
        ErrorReporter2.report(e);
      }
      storeEvent(new Event(TripEventType.PhoneTap, DETECTOR_ID, firstTap.timestamp,
          lastTap.timestamp, prod, 0, data.toString(), startGps.latitude, startGps.longitude,
          endGps.latitude, endGps.longitude));
    }
    firstTap = null;
    lastTap = null;
    startGps = null;
    endGps = null;
    tapCount = 0;
  }
}
