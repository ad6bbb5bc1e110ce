package app.detection;

import android.content.Context;

import app.util.SdkUtils;
import com.gallevo.sdk.detection.CallbackBroadcaster;

public class StartupTask implements Runnable {
    public final Context context;

    public StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Context context = this.context;
        // The service starts only when no core instance exists. The partial-trip fix runs in
        // either case.
        if (GallevoImpl.isSdkSetup(context)) {
            if (GallevoImpl.sInstance == null) {
                SdkUtils.startSdkService(context);
            }
            // Callbacks the app's receiver has not confirmed (kept in SdkCallbackDataStore) are
            // sent to it again before the partial-trip fix can store new ones.
            ((CallbackBroadcaster) SdkUtils.getSdkService()).broadcastPendingCallbacks(context);
            PartialTripFixer.fixOnProcessStart(context);
            SdkUtils.maybeLogPowerSaveMode(context);
        }
    }
}
