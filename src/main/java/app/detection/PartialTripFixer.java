package app.detection;

import android.content.Context;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.yh;

import java.util.List;

public class PartialTripFixer {
    public final Context appContext;
    public final long horizon;
    public final CoroutineRunner clock;
    public final TripSettings settings;
    public final CentralDataStore store;

    /**
     * With last set, this returns the final fix, or null for an empty list. Otherwise it returns
     * the last fix in the speed range, or null if none qualifies. A NaN speed fails the lower
     * bound and is skipped.
     */
    public GPS pickGps(List<GPS> list, boolean last) {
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
     * Returns -1 for trips that were not auto-started. Otherwise it returns horizon minus the
     * timestamp of the last moving fix, for example 10000 - 7000 = 3000. With no moving fix it
     * returns horizon itself.
     */
    public java.lang.Long getElapsedSinceStart(PartialTrip partialTrip) {
        if (!partialTrip.isAutoStart()) {
            return Long.valueOf(-1);
        }
        // The trail runs from the trip's timestamp up to horizon - 1, so a fix at horizon itself
        // is excluded.
        com.gallevo.sdk.i.P pickGps = pickGps(this.store.queryTrail(partialTrip.timestamp, this.horizon - 1, -1), false);
        return pickGps == null ? Long.valueOf(this.horizon) : Long.valueOf(this.horizon - pickGps.timestamp);
    }

    public static boolean isRecent(PartialTrip partialTrip) {
        // 5400000 ms is 90 minutes. An equal age still counts as recent.
        return yh.a() - partialTrip.timestamp <= 5400000L;
    }

    /**
     * Takes the newest partial trip strictly before endTime. It returns null when there is none.
     */
    public static PartialTrip getLastValidPartialTrip(CentralDataStore centralDataStore, long endTime) {
        List query = centralDataStore.query(PartialTrip.class, 0, endTime - 1, 1, CentralDataStore.SortOrder.DESC);
        PartialTrip partialTrip;
        if (query.isEmpty()) {
            partialTrip = null;
        } else {
            partialTrip = (PartialTrip) query.get(0);
        }
        if (partialTrip == null) {
            return null;
        }
        // Any record from the partial trip's timestamp up to now makes that trip stale.
        if (!centralDataStore.queryRange(partialTrip.timestamp, yh.a(), 1).isEmpty()) {
            c.d.a.a.b.b.x.a("PartialTripFixer", "getLastValidPartialTrip", 3, "Partial trips are old. Ignoring them", new Object[0]);
            return null;
        }
        return partialTrip;
    }

    public PartialTripFixer(Context context, CentralDataStore centralDataStore, TripSettings settings, CoroutineRunner coroutineRunner, long horizon) {
        // Only the application context is kept, so an Activity passed in is not retained.
        this.appContext = context.getApplicationContext();
        this.store = centralDataStore;
        this.settings = settings;
        this.clock = coroutineRunner;
        this.horizon = horizon;
    }

    // Resumes a still valid partial trip, or clears the partial-trip flag when there is none
    public static void fixOnProcessStart(Context context) {
        SdkCore core = SdkCore.getInstance(context);
        if (core == null) {
            return;
        }
        // Acts only when no event recorder exists yet.
        if (core.getEventRecorder() == null) {
            Trip trip = getLastValidPartialTrip(core.getSessionManager(), yh.a());
            if (trip != null) {
                c.d.a.a.b.b.x.a("PartialTripFixer", "handlePartialTripOnProcessStart", 3,
                        "Partial trip found on external api or baseSetUp receiver call", new Object[0]);
                DetectionState state;
                ActivityPair activityPair;
                int eventType;
                // Both branches use PARTIAL_TRIP and the trip's start reason. Only the event type
                // differs: 4 when auto-started, 2 otherwise.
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
                // With no valid partial trip the flag is cleared, so later starts do not look
                // again.
                core.getSharedPreferences().setPartialTripExists(false);
            }
        }
    }
}
