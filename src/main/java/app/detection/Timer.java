package app.detection;

import app.util.SdkUtils;
import com.gallevo.sdk.data.GPS;

import java.util.ArrayDeque;

/**
 * Trip-end timer of one trip: it ends the trip once the usable fixes of the last 480000 ms (eight
 * minutes) all lie within 200 m of the newest one. Fixes with accuracy worse than 65 are ignored,
 * as in TripValidDetector.
 */
public class Timer {
  public static final long WINDOW_MS = 480000L;
  public static final double LOW_DISPLACEMENT_METERS = 200.0;

  public final long startTime;
  // Usable fixes, oldest first, reaching back just past the window.
  public final ArrayDeque<GPS> fixes = new ArrayDeque<>();
  public boolean ended;

  public Timer(long startTime) {
    this.startTime = startTime;
  }

  public void process(GPS gps) {
    if (gps == null || gps.horizontalAccuracy > 65.0) {
      return;
    }
    fixes.addLast(gps);
    long windowStart = gps.timestamp - WINDOW_MS;
    // The oldest fix is dropped only while the next one still reaches back to the window start.
    while (fixes.size() > 1) {
      GPS oldest = fixes.pollFirst();
      if (fixes.peekFirst().timestamp > windowStart) {
        fixes.addFirst(oldest);
        break;
      }
    }
    // A full window is needed, both since the trip start and in the fixes kept.
    if (windowStart < startTime || fixes.peekFirst().timestamp > windowStart) {
      ended = false;
      return;
    }
    double maxDistance = 0.0;
    for (GPS fix : fixes) {
      maxDistance = Math.max(maxDistance,
          SdkUtils.distance(fix.latitude, fix.longitude, gps.latitude, gps.longitude));
    }
    ended = maxDistance < LOW_DISPLACEMENT_METERS;
  }

  public boolean isEnded() {
    return ended;
  }
}
