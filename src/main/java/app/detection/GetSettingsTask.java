package app.detection;

import android.content.Context;

import com.gallevo.sdk.detection.PublicApiMetricGenerator;
import com.gallevo.sdk.detection.SettingsCallback;

public class GetSettingsTask implements Runnable {
    public final Context appContext;
    public final SettingsCallback callback;

    public GetSettingsTask(final Context appContext, final SettingsCallback callback) {
        this.appContext = appContext;
        this.callback = callback;
    }

    @Override
    public void run() {
        SdkImpl sdk = SdkImpl.getInstance(appContext);
        // Without an SDK instance, nothing happens: no metric is sent and the callback is never
        // invoked.
        if (sdk != null) {
            PublicApiMetricGenerator.sendEvent(appContext, "getGallevoSettings");
            sdk.getDataCollector().start(appContext, callback);
        }
    }
}
