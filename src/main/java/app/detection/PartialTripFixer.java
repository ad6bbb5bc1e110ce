/*
 * Finds partial trips left in the central data store and acts on them. getLastValidPartialTrip
 * takes the newest partial trip stamped before a given time and drops it when any trip has been
 * stored since. fixOnProcessStart uses that result at process start to log a partial-trip event or
 * clear the stored flag. The instance methods work against a fixed start time: they pick a
 * plausible GPS fix between a partial trip and that start to measure how long before the start the
 * fix was taken.
 */
package app.detection;

import android.content.Context;
import android.util.Log;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.Clock;

import app.util.SdkUtils;

import java.util.List;

public class PartialTripFixer {
    public final Context context;
    public final long startTime;
    public final CoroutineRunner scheduler;
    public final SdkPreferences preferences;
    public final CentralDataStore dataStore;

    /**
     * With last true, returns the final element, or null for an empty list. Otherwise it scans
     * every fix and keeps the last one whose speed is at least 2.2352 and at most 100; a NaN speed
     * fails the lower bound. Example: speeds 1.0, 30.0 and 150.0 return the 30.0 fix.
     */
    public GPS findLastValidGps(List<GPS> list, boolean last) {
        GPS gps = null;
        if (last) {
            if (!list.isEmpty()) {
                gps = list.get(list.size() - 1);
            }
        } else {
            // keep the last fix whose speed lies between about 5 mph (2.2352 m/s) and 100 m/s
            for (int i = 0; i < list.size(); i++) {
                GPS gps2 = list.get(i);
                double speed = gps2.estimatedSpeed;
                if (!(speed > 100.0d) && speed >= 2.2351999282836914d) {
                    gps = gps2;
                }
            }
        }
        return gps;
    }

    /**
     * Returns -1 for trips that were not auto-started. For an auto-started trip it reads points
     * from the trip timestamp up to startTime - 1 and returns startTime minus the chosen fix's
     * timestamp. With no usable fix it returns startTime itself, not a difference. Example:
     * startTime 10000 and a fix at 7000 give 3000.
     */
    public java.lang.Long getElapsedSinceStart(PartialTrip partialTrip) {
        if (!partialTrip.isAutoStart()) {
            return Long.valueOf(-1);
        }
        GPS pickGps = findLastValidGps(this.dataStore.getGpsPoints(partialTrip.timestamp, this.startTime - 1, -1), false);
        return pickGps == null ? Long.valueOf(this.startTime) : Long.valueOf(this.startTime - pickGps.timestamp);
    }

    /**
     * True when the trip is at most 5,400,000 ms (90 minutes) old by Clock.now(); a trip stamped
     * in the future also counts.
     */
    public static boolean isRecent(PartialTrip partialTrip) {
        return Clock.now() - partialTrip.timestamp <= 5400000L;
    }

    /**
     * Asks for at most one partial trip in the range 0 to endTime - 1, newest first. If any trip
     * is stored between that partial trip's timestamp and now, the partial trip has been followed
     * by another trip and null is returned.
     */
    public static PartialTrip getLastValidPartialTrip(CentralDataStore centralDataStore, long endTime) {
        List query = centralDataStore.getDataPointsSorted(PartialTrip.class, 0, endTime - 1, 1, CentralDataStore.SortOrder.DESC);
        PartialTrip partialTrip;
        if (query.isEmpty()) {
            partialTrip = null;
        } else {
            partialTrip = (PartialTrip) query.get(0);
        }
        if (partialTrip == null) {
            return null;
        }
        if (!centralDataStore.getTrips(partialTrip.timestamp, Clock.now(), 1).isEmpty()) {
            SdkUtils.logMessage("PartialTripFixer", "getLastValidPartialTrip", Log.DEBUG, "Partial trips are old. Ignoring them", new Object[0]);
            return null;
        }
        return partialTrip;
    }

    /**
     * Keeps the application context rather than the caller's context; horizon becomes startTime.
     */
    public PartialTripFixer(Context context, CentralDataStore centralDataStore, SdkPreferences settings, CoroutineRunner coroutineRunner, long horizon) {
        this.context = context.getApplicationContext();
        this.dataStore = centralDataStore;
        this.preferences = settings;
        this.scheduler = coroutineRunner;
        this.startTime = horizon;
    }

    // Resumes a still valid partial trip, or clears the partial-trip flag when there is none
    public static void fixOnProcessStart(Context context) {
        GallevoImpl core = GallevoImpl.getInstance(context);
        if (core == null) {
            return;
        }
        if (core.getEventRecorder() == null) {
            // Runs only while no event recorder exists. The PartialTrip result is assigned to a
            // Trip, so a PartialTrip is a kind of Trip.
            Trip trip = getLastValidPartialTrip(core.getSessionManager(), Clock.now());
            if (trip != null) {
                SdkUtils.logMessage("PartialTripFixer", "handlePartialTripOnProcessStart", Log.DEBUG,
                        "Partial trip found on external api or baseSetUp receiver call", new Object[0]);
                DetectionState state;
                ActivityPair activityPair;
                int eventType;
                // Both branches set the same state and activity pair; only the event type differs,
                // 4 for auto-started trips and 2 otherwise.
                if (trip.isAutoStart()) {
                    state = DetectionState.PARTIAL_TRIP;
                    activityPair = new ActivityPair(trip.tripStartReason);
                    eventType = 4;
                } else {
                    state = DetectionState.PARTIAL_TRIP;
                    activityPair = new ActivityPair(trip.tripStartReason);
                    eventType = 2;
                }
                core.logEvent(eventType, state, null, activityPair);
            } else {
                // With no valid partial trip left, the stored partial-trip flag is set to false.
                core.getSharedPreferences().setPartialTripExists(false);
            }
        }
    }
}
