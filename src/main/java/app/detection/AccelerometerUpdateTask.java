package app.detection;

import com.gallevo.sdk.data.RawAccelerometer;
import com.gallevo.sdk.detection.RawMotionManager;
import com.gallevo.sdk.detection.TripProcessor;
import com.gallevo.sdk.detection.TripProcessorHolder;

/**
 * {@link Runnable} for an instance of {@link RawAccelerometer}: the reading joins the batch of
 * 100 Hz samples that goes to the native trip processor.
 */
public class AccelerometerUpdateTask implements Runnable {
    public final RawMotionManager session;
    public final RawAccelerometer accelerometer;

    public AccelerometerUpdateTask(RawMotionManager session, RawAccelerometer accelerometer) {
        this.session = session;
        this.accelerometer = accelerometer;
    }

    @Override
    public void run() {
        // The listener must be a TripProcessorHolder, or a ClassCastException is thrown.
        TripProcessor tripProcessor = ((TripProcessorHolder) session.listener).processor;
        // Samples that arrive while no trip is active are dropped.
        if (tripProcessor.tripActive) {
            SensorBatcher batcher = tripProcessor.detectorBridge;
            // Accelerometer readings carry the flag true; orientation readings carry false.
            batcher.buffer.append(true, accelerometer.timestamp, accelerometer.accelerationX,
                    accelerometer.accelerationY, accelerometer.accelerationZ);
            // flush once the buffer is full
            if (batcher.buffer.size == batcher.buffer.capacity) {
                batcher.flush();
            }
        }
    }
}
