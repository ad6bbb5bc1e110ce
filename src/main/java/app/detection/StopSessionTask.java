/*
 * Runnable that only records a "stopSession" public API metric event for the given context.
 */
package app.detection;

import android.content.Context;

import com.gallevo.sdk.detection.PublicApiMetricGenerator;

public class StopSessionTask implements Runnable {
    public final Context context;

    public StopSessionTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PublicApiMetricGenerator.sendEvent(context, "stopSession");
    }
}
