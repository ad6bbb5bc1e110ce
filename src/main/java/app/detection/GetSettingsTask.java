/*
 * Runnable that, when an SDK instance exists for the app context, records a "getGallevoSettings"
 * API metric and starts the data collector with the given listener. If there is no instance, it
 * does nothing.
 */
package app.detection;

import android.content.Context;

import app.trip.TripReportListener;

import com.gallevo.sdk.detection.PublicApiMetricGenerator;

public class GetSettingsTask implements Runnable {
    public final Context appContext;
    public final TripReportListener callback;

    public GetSettingsTask(final Context appContext, final TripReportListener callback) {
        this.appContext = appContext;
        this.callback = callback;
    }

    @Override
    public void run() {
        GallevoImpl sdk = GallevoImpl.getInstance(appContext);
        if (sdk != null) {
            PublicApiMetricGenerator.sendEvent(appContext, "getGallevoSettings");
            sdk.getDataCollector().start(appContext, callback);
        }
    }
}
