package app.detection;

import app.util.SdkUtils;

import android.content.Context;

import app.trip.TripReportListener;

/**
 * Runnable implementation for app initialization logic.
 */
public class InitializeTask implements Runnable {

    public final SdkBroadcastReceiver owner;

    public final Context context;

    public final Context appContext;

    public InitializeTask(final SdkBroadcastReceiver owner,
            final Context context, final Context appContext) {
        this.owner = owner;
        this.context = context;
        this.appContext = appContext;
    }

    @Override
    public void run() {
        // This static call is made only when GallevoImpl has no instance yet. getInstance follows
        // either way.
        if (GallevoImpl.sInstance == null) {
            SdkUtils.startSdkService(context);
        }

        // Data collection starts with no trip report listener, before the service is initialized
        // with the application context.
        GallevoImpl.getInstance(context).getDataCollector().start(context, (TripReportListener) null);

        SdkBroadcastReceiver.initializeService(owner, appContext);
    }
}
