/*
 * Routes one barometer reading into the owning motion manager's trip processor. While a trip is
 * active, the reading is saved to the processor's data store and its timestamp and pressure are
 * handed on as a sample. Outside a trip the reading is dropped.
 */
package app.detection;

import com.gallevo.sdk.data.Barometer;
import com.gallevo.sdk.detection.RawMotionManager;
import com.gallevo.sdk.detection.TripProcessor;
import com.gallevo.sdk.detection.TripProcessorHolder;

public class BarometerUpdateTask implements Runnable {
    public final Barometer barometer;
    public final RawMotionManager owner;

    public BarometerUpdateTask(RawMotionManager rawMotionManager, Barometer barometer) {
        this.owner = rawMotionManager;
        this.barometer = barometer;
    }

    @Override // java.lang.Runnable
    public void run() {
        RawMotionManager.MotionSink listener = this.owner.listener;
        Barometer barometer = this.barometer;

        // The owner's listener must be a TripProcessorHolder; any other sink type throws
        // ClassCastException at this cast.
        TripProcessor tripProcessor = ((TripProcessorHolder) listener).processor;
        if (tripProcessor.tripActive) {
            tripProcessor.dataStore.savePoint(barometer);

            SensorBatcher locationSampleBatcher = tripProcessor.detectorBridge;
            long timestamp = barometer.timestamp;
            double pressure = barometer.pressure;
            // The batcher is flushed before the new pressure sample is added to the batcher's own
            // trip processor.
            locationSampleBatcher.flush();
            locationSampleBatcher.tripProcessor.addSample(timestamp, pressure);
        }
    }
}
