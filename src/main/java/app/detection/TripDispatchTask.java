package app.detection;

import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.detection.PostTripAnalyzer;

public class TripDispatchTask implements Runnable {
    public final PostTripAnalyzer processor;
    public final CentralDataStore listener;
    public final Trip trip;

    public TripDispatchTask(PostTripAnalyzer processor,
            CentralDataStore listener, Trip trip) {
        this.processor = processor;
        this.listener = listener;
        this.trip = trip;
    }

    @Override
    public void run() {
        // Runs replayTripData on whichever thread executes this task, passing null and false
        // for the last two arguments.
        this.processor.replayTripData(
                this.listener, this.trip, null, false);
    }
}
