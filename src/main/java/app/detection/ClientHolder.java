/*
 * Pairs a motion sensor client with the sink it reports to: the constructor wraps the given
 * TripProcessor in a TripProcessorHolder that refers back to this holder.
 */
package app.detection;

import android.content.Context;

import com.gallevo.sdk.detection.RawMotionManager;
import com.gallevo.sdk.detection.SdkFactories;
import com.gallevo.sdk.detection.TripProcessor;
import com.gallevo.sdk.detection.TripProcessorHolder;

/**
 * Holds a client together with its listener and connection state.
 */
public class ClientHolder {
    public RawMotionManager.MotionSink listener;
    /**
     * Starts false; the constructor never sets it.
     */
    public boolean connected;
    public RawMotionManager client;

    public ClientHolder(Context context, TripProcessor listener) {
        this.listener = new TripProcessorHolder(this, listener);
        // The listener must be assigned first, because the factory builds the client around it.
        this.client = SdkFactories.factory.createMotionSensor(context, this.listener);
    }
}
