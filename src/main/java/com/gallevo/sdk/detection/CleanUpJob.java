package com.gallevo.sdk.detection;

import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;

import app.detection.CentralDataStore;
import app.detection.DatabaseCleaner;
import app.detection.DatastoreConfig;
import app.detection.EventTypeMapper;
import app.detection.LogFileCleaner;
import app.detection.LogFileStore;
import app.detection.SdkPreferences;
import app.detection.TimeRange;
import app.detection.TripListener;

import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.Driver;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.SpeedLimitDataPoint;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripInsight;
import com.gallevo.sdk.data.TripSummary;
import com.gallevo.sdk.services.GallevoWorker;

import kotlinx.coroutines.Job;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes stored records older than per-type cutoffs, then cleans log files. No record at or after
 * the start of the last partial trip is deleted by the cutoff pass.
 */
public class CleanUpJob implements TripListener {

    /**
     * When true, runJob returns SUCCESS without deleting anything.
     */
    public static boolean skipCleanUp = false;

    public DatabaseCleaner database;
    public LogFileCleaner transitCleaner;

    public CleanUpJob(Context context, CentralDataStore dataStore) {
        database = new DatabaseCleaner(context, dataStore);
        transitCleaner = new LogFileCleaner(context, SdkPreferences.getInstance(context).getDriverId());
    }

    public GallevoWorker.RunOutcome runJob(Job cancelSignal) {
        SdkUtils.logD("CleanUpTask", "runJob", Log.DEBUG, "cleanUpTask running", new Object[0]);

        if (skipCleanUp) {
            return GallevoWorker.RunOutcome.SUCCESS;
        }

        DatabaseCleaner database = this.database;
        DatastoreConfig config = SdkPreferences.getInstance(database.context).getSdkConfig().datastoreConfig;
        // A missing datastore config falls back to the builder's defaults.
        if (config == null) {
            config = new DatastoreConfig(new DatastoreConfig.Builder());
        }
        long now = Clock.now();

        ArrayList<Trip> trips = database.dataStore.getTrips(0, now, -1);
        // We can not delete any record with timestamp geq the start of the last partial trip
        List<PartialTrip> partialTrips = database.dataStore.getPartialTrips(0, Clock.now(), -1);
        // Long.MAX_VALUE means the partial trip imposes no limit.
        long partialTripCutOff = Long.MAX_VALUE;
        if (!partialTrips.isEmpty()) {
            if (partialTrips.size() > 1) {
                SdkUtils.logD("LocalDatabaseCleanupTask", "getAnalyzedTripCutOffTimestamp", Log.DEBUG,
                        partialTrips.size() + " partial trips found. Expected only one", new Object[0]);
            }
            // We can delete all records which happened before the start of partial trip.
            // Therefore subtract 1 millisecond to get the cutoff timestamp
            partialTripCutOff = partialTrips.get(partialTrips.size() - 1).timestamp - 1;
        }


        // Always keep at least one trip in the trip table.
        long anaylzedTripsCutOffTimestamp = Long.MAX_VALUE;
        // Walks from the newest trip to find the latest ANALYZED one, treating index i + 1 as the
        // next later trip. This relies on getTrips returning trips in ascending start order. If no
        // trip is ANALYZED, the limit stays Long.MAX_VALUE.
        for (int i = trips.size() - 1; i >= 0; i--) {
            Trip t = trips.get(i);
            if (t.state == Trip.TripState.ANALYZED) {
                if (i == trips.size() - 1) {
                    // We still can not delete any records.
                    anaylzedTripsCutOffTimestamp = Long.MAX_VALUE;
                    break;
                } else {
                    // Delete all trip less than the next trip start timestamp.
                    anaylzedTripsCutOffTimestamp = trips.get(i + 1).timestamp;
                    break;
                }
            }
        }

        // Example: the trip after the latest analyzed one starts at 5000 and a partial trip starts
        // at 3000. This gives min(4999, 2999) = 2999.
        long cutOffTimestamp = Math.min(anaylzedTripsCutOffTimestamp - 1, partialTripCutOff);

        // Set it to -1 incase value remains uninitialized
        if (cutOffTimestamp == Long.MAX_VALUE) {
            cutOffTimestamp = -1;
        }
        long tripsCutOff = database.computeCutOff(trips, config, Trip.class, cutOffTimestamp);
        ClientSnapshot snapshot = database.dataStore.getClientSnapshot();

        // There are records older than upload watermark of TripSummary Class which are uploaded and require for computation.
        // Therefore, we need special cleaning logic for all records which require for computation of TripSummary
        long watermark = snapshot.getUploadWatermark(EventTypeMapper.getEventType(TripSummary.class));
        long tripSummaryRecordsCutoff;

        // A zero watermark gives a summary cutoff of 0, which never raises a non-negative per-type
        // cutoff in the max below.
        if (watermark == 0) {
            tripSummaryRecordsCutoff = 0;
        } else {
            // fetch 1 record to get the end timestamp
            List<Trip> uploadedTrips = database.dataStore.getDataPointsSorted(Trip.class, 0, watermark, 1, CentralDataStore.SortOrder.DESC);
            tripSummaryRecordsCutoff = uploadedTrips.isEmpty() ? watermark : uploadedTrips.get(0).timestampEnd;
        }

        // The trip cutoff is never later than now minus the Trip retention.
        tripsCutOff = Math.min(tripsCutOff, now - DatabaseCleaner.getRetentionMillis(config, Trip.class));
        SdkUtils.logD("LocalDatabaseCleanupTask", "localDatabaseCleanup", Log.DEBUG,
                "database cleanup " + String.valueOf(Trip.class) + ": " + tripsCutOff, new Object[0]);
        database.dataStore.deleteDataPoints(Trip.class, 0, tripsCutOff, 2000);
        database.dataStore.deleteDataPoints(TripInsight.class, 0, tripsCutOff, 2000);
        database.dataStore.deleteDataPoints(SpeedLimitDataPoint.class, 0, tripsCutOff, 2000);

        // Cancellation is polled between types and between ranges. Returning FAILURE leaves
        // earlier deletions in place.
        Job cancellable = cancelSignal;
        for (Class type : EventTypeMapper.dataPointClasses) {

            if (cancellable.isCancelled()) {
                return GallevoWorker.RunOutcome.FAILURE;
            }
            long cutOff = database.computeCutOff(trips, config, type, cutOffTimestamp);
            if ((type == Trip.class ||
                    type == TripInsight.class ||
                    type == SpeedLimitDataPoint.class)) {
                // These records were already cleaned up above.
                continue;

            } else if (type == ClientSnapshot.class) {
                // Keeps the current snapshot and deletes only older ones.
                cutOff = snapshot.timestamp - 1;

            } else if (type == Driver.class) {
                EventType eventType = EventTypeMapper.getEventType(type);
                // The newest saved Driver record is always kept, even when the upload watermark
                // has passed it.
                cutOff = Math.min(
                        snapshot.getUploadWatermark(eventType),
                        snapshot.getMaxSavedTimestamp(eventType) - 1);

            } else if (TripSummary.isPartOfTripSummary(type)) {
                // we can directly delete TripSummary records which are part of uploaded TripSummary.
                cutOff = Math.max(tripSummaryRecordsCutoff, cutOff);

            } else if (EventTypeMapper.getEventType(type) != null) {
                // Records up to the upload watermark of their event type may be deleted.
                cutOff = Math.max(cutOff, snapshot.getUploadWatermark(EventTypeMapper.getEventType(type)));
            }

            // update the cutoff time with cutOffTimestamp
            // If partial trips cutoff timestamp is not less than either retention cutoff timestamp or trips cutoff timestamp
            // than cutoffTimestamp will be the cutoff timestamp which can be deleted
            if (cutOffTimestamp != -1) {
                // Never deletes past the analyzed-trip or partial-trip limit.
                cutOff = Math.min(cutOff, cutOffTimestamp);
            }

            SdkUtils.logD("LocalDatabaseCleanupTask", "localDatabaseCleanup", Log.DEBUG,
                    "database cleanup " + type + ":  " + cutOff + ": ", new Object[0]);
            database.dataStore.deleteDataPoints(type, 0, cutOff, 2000);

            // Snapshots get no gap cleanup.
            if (type == ClientSnapshot.class) {
                continue;
            }

            long retention = DatabaseCleaner.getRetentionMillis(config, type);
            List<TimeRange> deleteRanges = new ArrayList<>(0);

            // Beyond the retention horizon, deletes only the gaps between trips, keeping each trip
            // padded by gapMillis on both sides. Example with gapMillis 1000, trips [10000, 20000]
            // and [50000, 60000], and before 100000: the ranges are [0, 9000], [21000, 49000] and
            // [61000, 100000].
            long before = now - retention;
            long lastTripEndMillis = 0;
            for (Trip trip : trips) {
                // Stops at the first trip starting inside the retention window.
                if (trip.timestamp >= before) {
                    break;
                }
                long startMillis = trip.timestamp - DatabaseCleaner.gapMillis;
                if (lastTripEndMillis < startMillis) {
                    deleteRanges.add(new TimeRange(lastTripEndMillis, startMillis));
                }
                long stopMillis = trip.timestampEnd;
                // An end earlier than the start is treated as a zero-length trip.
                if (stopMillis < trip.timestamp) {
                    stopMillis = trip.timestamp;
                }
                lastTripEndMillis = stopMillis + DatabaseCleaner.gapMillis;
            }

            if (cutOffTimestamp != -1) {
                // The final gap range is capped by the same limit as the cutoff pass.
                before = Math.min(before, cutOffTimestamp);
            }
            if (before > lastTripEndMillis) {
                deleteRanges.add(new TimeRange(lastTripEndMillis, before));
            }

            for (TimeRange range : deleteRanges) {
                if (cancellable.isCancelled()) {
                    return GallevoWorker.RunOutcome.FAILURE;
                }

                database.dataStore.deleteDataPoints(type, range.start, range.end, 2000);
            }
        }

        if (cancellable.isCancelled()) {
            return GallevoWorker.RunOutcome.FAILURE;
        }

        LogFileCleaner transitCleaner = this.transitCleaner;
        GallevoWorker.RunOutcome result = transitCleaner.cleanOldFiles(transitCleaner.logDirectory, cancellable);
        GallevoWorker.RunOutcome combinedResult;
        // When cancelled after the driver directory, the directory not bound to a driver is
        // skipped.
        if (cancellable.isCancelled()) {
            combinedResult = GallevoWorker.RunOutcome.FAILURE;
        } else {
            // Also clean the directory that is not bound to a driver, if present.
            File defaultDirectory = LogFileStore.getSdkDir(transitCleaner.context, null);
            combinedResult = SdkUtils.combineWorkerResult(result,
                    defaultDirectory.exists() ? transitCleaner.cleanOldFiles(null, cancellable) : GallevoWorker.RunOutcome.SUCCESS);
        }
        return SdkUtils.combineWorkerResult(GallevoWorker.RunOutcome.SUCCESS, combinedResult);
    }
}
