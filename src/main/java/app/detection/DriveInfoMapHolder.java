/*
 * Declares calls that announce drive lifecycle events through a Context: start, end, analysis,
 * resume after interruption, accidents, settings, and pending callbacks. It also declares the
 * handling of incoming intents. The nested DriveInfoMap keeps a process-wide static map from a
 * trip timestamp, driver id and event type to the DriveInfo stored for that callback. Its set, get
 * and remove methods each build a new TimedEvent key from those same three values.
 */
package app.detection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.trip.AccidentInfo;
import app.trip.DriveInfo;
import app.util.SdkUtils;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Trip;

import java.util.HashMap;
import java.util.Map;

public interface DriveInfoMapHolder {

  void broadcastDriveStart(Context context, Trip trip, GPS startLocation);

  void broadcastDriveEnd(Context context, long tripTimestamp, String driverId);

  void broadcastDriveAnalyzed(Context context, long tripTimestamp, String driverId);

  void broadcastDriveResume(Context context, Trip interruptedTrip, Event interruptionEvent);

  void broadcastAccident(Context context, AccidentInfo accidentInfo);

  void broadcastSettings(Context context, boolean isMinimalWakeups, boolean isOptimalSettings);

  void broadcastPendingCallbacks(Context context);

  void handleIntent(Intent intent);

  final class DriveInfoMap {

    public static final DriveInfoMap INSTANCE = null;

    /**
     * Shared by every caller through static access; an entry stays until removeCallback is called
     * with the same timestamp, driver id and type.
     */
    public static final Map<TimedEvent, DriveInfo> callbacks = new HashMap<>();

    public static DriveInfo getCallback(long timestamp, String driverId, EventType callbackType) {
      TimedEvent timedEvent = new TimedEvent(timestamp, driverId, callbackType);
      // Returns null when nothing is stored under this timestamp, driver id and type.
      return callbacks.get(timedEvent);
    }

    public static void removeCallback(long timestamp, String driverId, EventType callbackType) {
      SdkUtils.logMessage("DriveInfoMap", "remove", Log.DEBUG,
          "Deleting " + callbackType + " callback for driverId: " + driverId + " and trip timestamp:"
              + timestamp, new Object[0]);
      TimedEvent timedEvent = new TimedEvent(timestamp, driverId, callbackType);
      callbacks.remove(timedEvent);
    }

    public static void setCallback(long timestamp, String driverId, EventType callbackType,
        DriveInfo driveInfo) {
      SdkUtils.logMessage("DriveInfoMap", "set", Log.DEBUG,
          "Saving " + callbackType + " callback for driverId: " + driverId + " and trip timestamp:"
              + timestamp, new Object[0]);
      TimedEvent timedEvent = new TimedEvent(timestamp, driverId, callbackType);
      // HashMap.put replaces any DriveInfo already stored under an equal key.
      callbacks.put(timedEvent, driveInfo);
    }
  }
}
