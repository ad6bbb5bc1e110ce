package app.detection;

import android.content.Context;

import app.util.SdkUtils;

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
            PartialTripFixer.fixOnProcessStart(context);
            SdkUtils.maybeLogPowerSaveMode(context);
        }
    }
}
