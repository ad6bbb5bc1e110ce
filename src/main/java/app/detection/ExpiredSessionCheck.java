/*
 * Runnable that restarts tracking through the GallevoImpl instance for the refresher's context. If
 * that leaves no event recorder, it starts the trip service, passing 3.
 */
package app.detection;

import app.util.SdkUtils;

import com.gallevo.sdk.detection.SdkConfigRefresher;

public class ExpiredSessionCheck implements Runnable {
    public final SdkConfigRefresher source;

    public ExpiredSessionCheck(SdkConfigRefresher source) {
        this.source = source;
    }

    @Override
    public void run() {
        GallevoImpl impl = GallevoImpl.getInstance(this.source.context);

        impl.startTracking();
        if (impl.getEventRecorder() == null) {
            SdkUtils.startTripService(this.source.context, 3);
        }
    }
}
