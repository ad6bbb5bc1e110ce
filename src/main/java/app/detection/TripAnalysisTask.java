package app.detection;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.PostTripAnalyzer;

public class TripAnalysisTask implements Runnable {
    public final PostTripAnalyzer analyzer;

    public final CentralDataStore dataStore;

    public final Trip trip;

    public TripAnalysisTask(PostTripAnalyzer analyzer, CentralDataStore dataStore, Trip trip) {
        this.analyzer = analyzer;
        this.dataStore = dataStore;
        this.trip = trip;
    }

    @Override
    public void run() {
        // Analysis runs on the executor thread, and null is passed for the byte data.
        this.analyzer.analyzeWithSpeedLimits((byte[]) null, this.dataStore, this.trip);
    }
}
