/*
 * Runnable that, when run, sends a startSession event through PublicApiMetricGenerator using the
 * context given at construction.
 */
package app.detection;

import android.content.Context;

import com.gallevo.sdk.detection.PublicApiMetricGenerator;

/**
 * Runnable for Session Start Event metric generation.
 */
public class StartSessionTask implements Runnable {

    public final Context context;

    public StartSessionTask(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PublicApiMetricGenerator.sendEvent(context, "startSession");
    }
}
