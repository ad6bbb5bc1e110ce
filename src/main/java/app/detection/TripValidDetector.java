package app.detection;

import android.util.Log;

import app.util.SdkUtils;
import com.gallevo.sdk.data.GPS;

/**
 * Collects displacement, duration and GPS counts for one trip. reset() restores the initial state,
 * with validity null and startTime -1.
 */
public class TripValidDetector {
  public Boolean validity;
  public double maxDisplacement;
  public long durationMs;
  public GPS lastLocation;
  public int validGpsCount;
  public long startTime;
  public boolean started;

  public TripValidDetector() {
    this.startTime = -1;
    validity = null;
    reset();
  }

  public final void reset() {
    this.validGpsCount = 0;
    this.lastLocation = null;
    this.maxDisplacement = 0;
    this.durationMs = 0;
    this.startTime = -1;
    this.started = false;
    validity = null;
  }

  /**
   * The order of checks matters. Under 50 m is always invalid, even with 5 or more GPS points. The
   * 200 m check only applies when there are fewer than 5 points.
   */
  public final boolean isValid() {
    // If there is almost no displacement, we consider that the trip is invalid
    if (maxDisplacement < 50) {
      SdkUtils.logMessage("TripValidDetector", "checkValid", Log.DEBUG,
          "Trip invalid: maxDisplacement: %f [%d - %d]",
          maxDisplacement, startTime, startTime + durationMs);
      return false;
    }

    // if there are at least 5 GPS points, we consider that the trip is valid.
    if (validGpsCount >= 5) {
      SdkUtils.logMessage("TripValidDetector", "checkValid", Log.DEBUG,
          "Trip valid: validGPSCount: %d [%d - %d]",
          validGpsCount, startTime, startTime + durationMs);
      return true;
    }

    // if the displacement is at most 200m, the trip is considered invalid
    if (maxDisplacement <= 200) {
      SdkUtils.logMessage("TripValidDetector", "checkValid", Log.DEBUG,
          "Trip invalid: maxDisplacement: %f [%d - %d]",
          maxDisplacement, startTime, startTime + durationMs);
      return false;
    }

    // Check the elapsed time and displacement to see if the trip is parked trip

    // Use a heuristic to estimate the expected elapsed time from the displacement
    double expectedTimeElapsedSec = 35.6 * maxDisplacement - 7000;
    // Long division happens before widening to double, so fractions of a second are dropped: 1999
    // ms becomes 1 s.
    double timeElapsedSec = durationMs / 1000;

    SdkUtils.logMessage("TripValidDetector",
        "checkValid", Log.DEBUG, "Trip validity: expectedTime: %f elapsedTime: %f maxDisplacement: %f [%d - %d]",
        expectedTimeElapsedSec, timeElapsedSec, maxDisplacement, startTime, startTime + durationMs);

    // if the time elapsed is at most the expected time, then the trip is considered parked.
    if (timeElapsedSec <= expectedTimeElapsedSec) {
      return false;
    }

    return true;
  }
}
