/*
 * Wraps a TripProcessor as a RawMotionManager.MotionSink; the constructor keeps only the processor
 * and does not store its ClientHolder argument.
 */
package com.gallevo.sdk.detection;

import app.detection.ClientHolder;

public class TripProcessorHolder implements RawMotionManager.MotionSink {
    public final TripProcessor processor;

    public TripProcessorHolder(ClientHolder sb, TripProcessor tripProcessor) {
        this.processor = tripProcessor;
    }
}
