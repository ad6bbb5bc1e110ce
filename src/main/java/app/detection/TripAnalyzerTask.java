/*
 * Runs post-trip analysis over stored trips one at a time, stopping when a trip fails, the job is
 * cancelled, the thread is interrupted or the list ends. run reads the upload limits from the SDK
 * config and creates the prediction and speed-limit fetchers, which analyzeTrips hands to every
 * analysis. The trips examined are those from the TripSummary upload watermark up to the current
 * time, and trips already in the ANALYZED state are skipped.
 */
package app.detection;

import android.content.Context;
import android.util.Log;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.EventType;
import com.gallevo.sdk.detection.PostTripAnalyzer;

import java.util.List;

import app.util.SdkUtils;
import kotlinx.coroutines.Job;

/**
 * Runnable implementation for post trip analysis.
 */
public class TripAnalyzerTask implements Runnable {

    public CentralDataStore centralStore;

    public Context context;

    public Job cancelledSignal;

    public TripAnalyzerTask(final Context context,
            final CentralDataStore centralStore,
            final Job cancelledSignal) {
        this.context = context;
        this.centralStore = centralStore;

        this.cancelledSignal = cancelledSignal;
    }

    @Override
    public void run() {
        final SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);
        final SdkConfig sdkConfig = sdkPreferences.getSdkConfig();
        UploadLimits uploadLimits = UploadLimits.fromConfig(context, sdkConfig.upload);
        DvpPredictionFetcher dvpFetcher = new DvpPredictionFetcher();
        SpeedLimitFetcher slFetcher = new SpeedLimitFetcher();
        analyzeTrips(uploadLimits, dvpFetcher, slFetcher);
    }

    public void analyzeTrips(final UploadLimits uploadLimits,
                              final DvpPredictionFetcher dvpFetcher,
                              final SpeedLimitFetcher slFetcher) {
        // The window starts at the TripSummary upload watermark and ends at Clock.now(), so trips
        // before the watermark are not fetched.
        long analyzedSuccessfullyUntil = centralStore.getClientSnapshot()
            .getUploadWatermark(EventType.TripSummary);
        long currentTime = Clock.now();

        final List<Trip> tripsToBeAnalyzed = centralStore
            .getTrips(analyzedSuccessfullyUntil, currentTime, -1);

        // Cancellation is checked only between trips, so an analysis that is already running is
        // not stopped by this check.
        for (Trip trip : tripsToBeAnalyzed) {
            if (cancelledSignal.isCancelled()) {
                // Cancel signal for this task has been set. Exit the task.
                return;
            }
            if (trip.state == Trip.TripState.ANALYZED) {
                continue;
            }

            PostTripAnalyzer tripAnalyzer = new PostTripAnalyzer();
            // analyzeTrip runs while this thread holds PostTripAnalyzer.LOCK. After a success,
            // wait releases the lock and blocks until another thread calls notify or notifyAll on
            // it, so the next trip does not start before that signal.
            synchronized (PostTripAnalyzer.LOCK) {
                boolean successful = tripAnalyzer.analyzeTrip(
                    context, centralStore, trip, uploadLimits.uploadEnabled,
                    dvpFetcher, slFetcher, cancelledSignal);
                if (successful) {
                    try {
                        PostTripAnalyzer.LOCK.wait();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting ends the whole loop, and the remaining trips
                        // are not analyzed in this run.
                        return;
                    }
                    SdkUtils.logMessage("TripAnalyzerTask", "analyzeTrips", Log.DEBUG,
                        "Post trip analysis succeeded for trip: %d", new Object[]{trip.timestamp});
                } else {
                    SdkUtils.logMessage("TripAnalyzerTask", "analyzeTrips", Log.DEBUG,
                        "Post trip analysis failed for trip: %d", new Object[]{trip.timestamp});
                    // A failed trip stops the loop, so no later trip in the list is tried after
                    // it.
                    return;
                }
            }
        }
    }
}
