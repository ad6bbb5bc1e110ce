package app.detection;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.PostTripAnalyzer;

/**
 * Runs the speed-limit analysis for one trip.
 */
public class SpeedLimitAnalysisTask implements Runnable {
    public final PostTripAnalyzer uploader;
    public final byte[] payload;
    public final CentralDataStore dataStore;
    public final Trip trip;

    public SpeedLimitAnalysisTask(PostTripAnalyzer uploader, byte[] payload, CentralDataStore dataStore, Trip trip) {
        this.uploader = uploader;
        this.payload = payload;
        this.dataStore = dataStore;
        this.trip = trip;
    }

    @Override
    public void run() {
        // An empty payload is passed on as null, so the analyzer never receives a zero-length
        // array.
        if (payload.length == 0) {
            uploader.analyzeWithSpeedLimits((byte[]) null, dataStore, trip);
        } else {
            uploader.analyzeWithSpeedLimits(payload, dataStore, trip);
        }
    }
}
