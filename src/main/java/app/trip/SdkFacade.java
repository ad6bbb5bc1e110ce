package app.trip;

import android.annotation.TargetApi;
import android.content.Context;

import app.detection.GallevoImpl;

/**
 * Entry points for setting up the SDK and fetching its settings.
 */
@TargetApi(14)
public abstract class SdkFacade {

    /**
     * Sets up the SDK with the application context.
     *
     * @param context       Application context.
     * @param configuration SDK configuration.
     * @param receiverClass Class used by the SDK to dispatch drive and accident callbacks to the application.
     * @param notificationProviderClass  Class used by the SDK to post notifications.
     * @param callback      Callback which is invoked when setup completes.
     */
    public static synchronized void start(Context context,
                           SdkConfiguration configuration,
                           Class<? extends DriveEventReceiver> receiverClass,
                           Class<? extends NotificationProvider> notificationProviderClass,
                           CompletionListener callback) {
        // Both methods synchronize on the class, so start and fetchSettings never run at the same
        // time. GallevoImpl receives only the application context, and setup completes asynchronously
        // through the callback.
        GallevoImpl.setupAsync(context.getApplicationContext(),
                configuration,
                receiverClass,
                notificationProviderClass,
                callback);
    }

    /**
     * Method to get the SDK settings. Completes with {@code null} if the SDK is not set up.
     *
     * @param tripReportListener Callback to return the SDK settings.
     */
    public static synchronized void fetchSettings(Context context,
                                                  TripReportListener tripReportListener) {

        // Runs on every call, before the setup check.
        GallevoImpl.clearState(context);

        // When the SDK is not set up, the listener receives null synchronously and no settings are
        // requested.
        if (!GallevoImpl.isSdkSetup(context.getApplicationContext())) {
            tripReportListener.onComplete(null);
            return;
        }

        GallevoImpl.getGallevoSettings(context.getApplicationContext(), tripReportListener);
    }

}
