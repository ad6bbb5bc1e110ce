/*
 * Forwards one accident motion sample to the trip processor reached through the session's
 * listener, and does so only while that processor reports an active trip. Each sample is added to
 * the event detector's motion buffer and also appended to the sensor batcher's buffer. The batcher
 * is flushed as soon as its buffer reaches capacity, so the append must come before the size
 * check.
 */
package app.detection;

import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.detection.RawMotionManager;
import com.gallevo.sdk.detection.TripProcessor;
import com.gallevo.sdk.detection.TripProcessorHolder;

/**
 * {@link Runnable} for an instance of {@link AccidentMotion}.
 */
public class AccidentMotionTask implements Runnable {
    public final RawMotionManager session;
    public final AccidentMotion motion;

    public AccidentMotionTask(RawMotionManager session,
                              AccidentMotion motion) {
        this.session = session;
        this.motion = motion;
    }

    @Override
    public void run() {
        RawMotionManager.MotionSink listener = session.listener;
        AccidentMotion accidentMotion = motion;
        // The session's listener must be a TripProcessorHolder, because this cast throws
        // ClassCastException for any other listener type.
        TripProcessor tripProcessor = ((TripProcessorHolder) listener).processor;
        if (tripProcessor.tripActive) {
            tripProcessor.eventDetector.motionBuffer.add(accidentMotion);
            SensorBatcher recorder = tripProcessor.detectorBridge;
            long timestamp = accidentMotion.timestamp;
            double roll = accidentMotion.roll;
            double pitch = accidentMotion.pitch;
            double yaw = accidentMotion.yaw;
            recorder.buffer.append(false, timestamp, roll, pitch, yaw);
            SensorBatcher.SensorBuffer buffer = recorder.buffer;
            // flush once the buffer is full
            if (buffer.size == buffer.capacity) {
                recorder.flush();
            }
        }
    }
}
