package app.detection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gallevo.sdk.detection.ReceiveTask;

import app.trip.TripReportListener;
import app.util.SdkUtils;

/**
 * The base class for BroadcastReceiver that ensures that the SDK is initialized
 * using the initialization arguments from {@link SdkPreferences} before the intent is handled.
 * If no initialization arguments are found in {@link SdkPreferences}, then processing of the
 * intent will not proceed.
 * <p>
 * A normal broadcast receiver can inherit from this class by implementing its abstract methods
 * similar to Android's {@link android.content.BroadcastReceiver}.
 */
public abstract class SdkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns. Android requires finish() to
        // be called on this result once the work is done, so it travels with the task.
        BroadcastReceiver.PendingResult result = goAsync();
        Context contextApp = context.getApplicationContext();
        // Even with zero delay, the intent is handled after onReceive returns, not inline.
        SdkUtils.runDelayed(contextApp, new ReceiveTask(this, contextApp, intent, result), 0L,
                ExecutionOption.DEFAULT);
    }

    public abstract void onHandleIntent(Context context, Intent intent, boolean isServiceInitialized);

    public abstract void onDispatch(final Context context, final Intent intent);

    public boolean isServiceReady(Context context) {
        // On the worker looper, readiness is checked on the SDK instance itself. On any other
        // thread, only the tripServiceRunning flag is consulted.
        if (Looper.myLooper() == ThreadHandlers.getWorkerLooper()) {
            GallevoImpl sdk = GallevoImpl.getInstance(context);
            return (sdk != null) && (sdk.getEventRecorder() != null);
        }

        return SdkUtils.tripServiceRunning;
    }

    public final void ensureInitialized(Context context) {
        GallevoImpl sdk = GallevoImpl.getInstance(context);
        if (sdk == null) {
            return;
        }

        sdk.getTripTracker().resumeTracking(context);

        // Ids are reset only when no event recorder exists yet.
        if (sdk.getEventRecorder() == null) {
            sdk.resetIds();
        }

        SdkUtils.maybeLogPowerSaveMode(context);
    }

    public final void dispatchIntent(final Context context, final Intent intent) {
        final Context contextApp = context.getApplicationContext();

        // If the SDK is not initialized with the initialization arguments, return immediately.
        if (!SdkUtils.hasMinConfigVersion(SdkPreferences.getInstance(contextApp))) {
            return;
        }

        if (SdkPreferences.getInstance(context).isPartialTripExists()) {
            if (SdkUtils.tripServiceRunning) {
                BroadcastDispatchTask task = new BroadcastDispatchTask(this, contextApp, intent);
                ThreadHandlers.postToHandler(contextApp, task);
            } else {
                // Start the trip service with priority 4 before handling the intent
                SdkUtils.startTripService(contextApp, 4);
                // When a partial trip is on record, the intent waits for the trip service. It is
                // dispatched at once if the service is running; otherwise the service is started
                // with priority 4 and dispatch is queued behind it.
                BroadcastDispatchTask task = new BroadcastDispatchTask(this, contextApp, intent);
                ThreadHandlers.postToHandler(context, task);
            }
        } else {
            // Initialization is queued here, and dispatch is queued on the same handler behind
            // it, so onDispatch runs only after initialization has finished.
            InitializeTask task = new InitializeTask(this, context, contextApp);
            ThreadHandlers.postToHandler(context, task);
            ThreadHandlers.postToHandler(context, () -> onDispatch(contextApp, intent));
        }


    }

    public final void handleReceiveCore(Context context, Intent intent) {
        // Start the SDK service if no instance exists yet
        if (GallevoImpl.sInstance == null ) {
            SdkUtils.startSdkService(context);
        }
        GallevoImpl.getInstance(context).getDataCollector().start(context, (TripReportListener) null);
        PartialTripFixer.fixOnProcessStart(context);

        ensureInitialized(context);
        // Readiness is evaluated after ensureInitialized, so it reflects the state left by that
        // call.
        onHandleIntent(context, intent, isServiceReady(context));
    }

    public static void initializeService(SdkBroadcastReceiver receiver, Context context) {
        receiver.ensureInitialized(context);
    }

    public static void processIntent(SdkBroadcastReceiver receiver, Context context, Intent intent) {
        receiver.dispatchIntent(context, intent);
    }

    public static void handleIntent(SdkBroadcastReceiver receiver, Context context, Intent intent) {
        receiver.handleReceiveCore(context, intent);
    }
}
