/*
 * When an SDK instance exists for the context, sends the uploadAllDebugDataAndLogs metric event
 * and then registers the instance's scheduler through SdkUtils.registerSdkComponent; otherwise
 * does nothing.
 */
package app.detection;

import android.content.Context;

import com.gallevo.sdk.detection.PublicApiMetricGenerator;

import app.util.SdkUtils;

public class DebugUploadTask implements Runnable {
    public final Context context;

    public DebugUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        GallevoImpl instance = GallevoImpl.getInstance(this.context);
        if (instance != null) {
            PublicApiMetricGenerator.sendEvent(this.context, "uploadAllDebugDataAndLogs");
            SdkUtils.registerSdkComponent(this.context, instance.getScheduler());
        }
    }
}
