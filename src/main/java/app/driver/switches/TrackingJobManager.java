/*
 * Records GPS points per trip in Hawk storage. A TrackingJob stored under
 * "PREF_KEY_CONFIRMATION_NUMBER" lists the confirmation numbers being tracked, and each number is
 * also the Hawk key for that trip's TrackingPoints. startTracking adds a number and records a
 * first point, addLocationPoint appends a point to every listed trip, and removeConfirmationNumber
 * or clearAll drop numbers together with their points. Every method rereads the stored job, so
 * Hawk holds the only shared state.
 */
package app.driver.switches;

import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.mivetix.transitdriver.models.TrackingLocationBody;
import com.mivetix.transitdriver.models.tracking.TrackingJob;
import com.mivetix.transitdriver.models.tracking.TrackingPoints;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class TrackingJobManager {
    public static TrackingJobManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static final TrackingJobManager getInstance() {
        if (instance == null) {
            instance = new TrackingJobManager();
        }
        TrackingJobManager trackingJobManager = instance;
        if (trackingJobManager != null) {
            return trackingJobManager;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Removes every occurrence of the number from the tracked list. It deletes the number's stored
     * points even when the number was not listed. A null argument throws before anything changes.
     */
    public final void removeConfirmationNumber(String confirmationNumber) {
        if (confirmationNumber == null) {
            Intrinsics.checkNotNullParameter(confirmationNumber, "confirmationNumber");
            throw null;
        }
        // When the job key is missing, a fresh empty TrackingJob is used, so the search finds
        // nothing and only the points delete below runs.
        TrackingJob trackingJob = Hawk.contains("PREF_KEY_CONFIRMATION_NUMBER") ? (TrackingJob) Hawk.get("PREF_KEY_CONFIRMATION_NUMBER") : new TrackingJob();
        ArrayList<String> confirmationNumbers = trackingJob.getConfirmationNumbers();
        boolean found = false;
        // An ArrayList always passes the instanceof test, so this branch runs only when the list
        // has entries.
        if (!(confirmationNumbers instanceof Collection) || !confirmationNumbers.isEmpty()) {
            Iterator<String> iterator = confirmationNumbers.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (Intrinsics.areEqual((Object) iterator.next(), (Object) confirmationNumber)) {
                    found = true;
                    break;
                }
            }
            // The job is written back only when a match was found; otherwise it is left untouched
            // in storage.
            if (found) {
                List<String> storedNumbers = trackingJob.getConfirmationNumbers();
                if (storedNumbers == null) {
                    Intrinsics.checkNotNullParameter(storedNumbers, "receiver$0");
                    throw null;
                }
                // Compacts the entries that differ from the number to the front, then trims the tail
                int i = 0;
                // Example with [A, B, A, C] and the number A: B moves to slot 0 and C to slot 1,
                // so kept ends at 2. i then becomes 2, and the loop below removes indices 3 and 2,
                // leaving [B, C].
                int lastIndex = CollectionsKt.getLastIndex(storedNumbers);
                if (lastIndex >= 0) {
                    int kept = 0;
                    while (true) {
                        String item = storedNumbers.get(i);
                        // A null entry throws here, which aborts the removal before the job is
                        // saved.
                        if (item == null) {
                            Intrinsics.checkNotNullParameter(item, "it");
                            throw null;
                        }
                        if (!Intrinsics.areEqual((Object) item, (Object) confirmationNumber)) {
                            if (kept != i) {
                                storedNumbers.set(kept, item);
                            }
                            kept++;
                        }
                        if (i != lastIndex) {
                            i++;
                        } else {
                            i = kept;
                            break;
                        }
                    }
                }
                // Removal runs from the last index down to i, so the indices still to be removed
                // never shift.
                if (i < storedNumbers.size()) {
                    int index = CollectionsKt.getLastIndex(storedNumbers);
                    if (index >= i) {
                        while (true) {
                            storedNumbers.remove(index);
                            if (index == i) {
                                break;
                            }
                            index--;
                        }
                    }
                }
                Hawk.put("PREF_KEY_CONFIRMATION_NUMBER", trackingJob);
            }
        }
        Hawk.delete(confirmationNumber);
        Log.d("TrackingJobManager - " + confirmationNumber, "DROP_OFF");
    }

    /**
     * Returns the stored points for the trip, or a new, unsaved TrackingPoints when the key is
     * missing. A null number throws.
     */
    public final TrackingPoints getTrackingPoints(String confirmationNumber) {
        if (confirmationNumber != null) {
            if (Hawk.contains(confirmationNumber)) {
                Object points = Hawk.get(confirmationNumber);
                Intrinsics.checkExpressionValueIsNotNull(points, "Hawk.get<TrackingPoints>(confirmationNumber)");
                return (TrackingPoints) points;
            }
            return new TrackingPoints();
        }
        Intrinsics.checkNotNullParameter(confirmationNumber, "confirmationNumber");
        throw null;
    }

    /**
     * Builds one GPS point and appends that same object to the points of every tracked trip,
     * writing each trip back. When no trips are tracked, nothing is stored.
     */
    public final void addLocationPoint(Location location) {
        if (location != null) {
            TrackingLocationBody.GPS gps = new TrackingLocationBody.GPS();
            gps.setLongitude(location.getLongitude());
            gps.setLatitude(location.getLatitude());
            // location.getTime() is in epoch milliseconds. It is formatted to the second using the
            // device's default locale and time zone.
            gps.setTimeStamp(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(location.getTime())));
            for (String confirmationNumber : getTrackingJob().getConfirmationNumbers()) {
                // Each trip is read, extended and written back on its own; a trip with no points
                // key starts from an empty list.
                TrackingPoints trackingPoints = Hawk.contains(confirmationNumber) ? (TrackingPoints) Hawk.get(confirmationNumber) : new TrackingPoints();
                trackingPoints.getPoints().add(gps);
                Hawk.put(confirmationNumber, trackingPoints);
                Log.d("TrackingJobManager - " + confirmationNumber, new Gson().toJson((Object) trackingPoints));
            }
            return;
        }
        Intrinsics.checkNotNullParameter(location, "location");
        throw null;
    }

    /**
     * Adds the number and records the fix, but does nothing when the number is already tracked, so
     * a repeated call adds no point. Null arguments throw.
     */
    public final void startTracking(String confirmationNumber, Location location) {
        if (confirmationNumber == null) {
            Intrinsics.checkNotNullParameter(confirmationNumber, "confirmationNumber");
            throw null;
        } else if (location != null) {
            ArrayList<String> confirmationNumbers = getTrackingJob().getConfirmationNumbers();
            boolean alreadyStored = false;
            boolean alreadyTracked = false;
            if (!(confirmationNumbers instanceof Collection) || !confirmationNumbers.isEmpty()) {
                Iterator<String> iterator = confirmationNumbers.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    } else if (Intrinsics.areEqual((Object) iterator.next(), (Object) confirmationNumber)) {
                        alreadyTracked = true;
                        break;
                    }
                }
            }
            if (!alreadyTracked) {
                // The job is read again and searched again before the add, which keeps duplicates
                // out of the stored list.
                TrackingJob trackingJob = Hawk.contains("PREF_KEY_CONFIRMATION_NUMBER") ? (TrackingJob) Hawk.get("PREF_KEY_CONFIRMATION_NUMBER") : new TrackingJob();
                ArrayList<String> storedNumbers = trackingJob.getConfirmationNumbers();
                if (!(storedNumbers instanceof Collection) || !storedNumbers.isEmpty()) {
                    Iterator<String> storedIterator = storedNumbers.iterator();
                    while (true) {
                        if (!storedIterator.hasNext()) {
                            break;
                        } else if (Intrinsics.areEqual((Object) storedIterator.next(), (Object) confirmationNumber)) {
                            alreadyStored = true;
                            break;
                        }
                    }
                }
                if (!alreadyStored) {
                    trackingJob.getConfirmationNumbers().add(confirmationNumber);
                    Hawk.put("PREF_KEY_CONFIRMATION_NUMBER", trackingJob);
                }
                // The point goes to every tracked trip, not only the newly added one.
                addLocationPoint(location);
            }
        } else {
            Intrinsics.checkNotNullParameter(location, "location");
            throw null;
        }
    }

    /**
     * The number list is read before the job key is deleted. Reversing that order would lose the
     * keys of the points that need deleting.
     */
    public final void clearAll() {
        Iterator<String> iterator = getTrackingJob().getConfirmationNumbers().iterator();
        while (iterator.hasNext()) {
            Hawk.delete(iterator.next());
        }
        Hawk.delete("PREF_KEY_CONFIRMATION_NUMBER");
    }

    /**
     * Returns the stored job, or a fresh unsaved one when the key is missing, so callers never get
     * null for a missing key.
     */
    public final TrackingJob getTrackingJob() {
        if (Hawk.contains("PREF_KEY_CONFIRMATION_NUMBER")) {
            Object trackingJob = Hawk.get("PREF_KEY_CONFIRMATION_NUMBER");
            Intrinsics.checkExpressionValueIsNotNull(trackingJob, "Hawk.get<TrackingJob>(PR\u2026_KEY_CONFIRMATION_NUMBER)");
            return (TrackingJob) trackingJob;
        }
        return new TrackingJob();
    }
}
