/*
 * Runnable that saves one PhoneScreenTap through the GallevoImpl instance for the listener's
 * context, then broadcasts it with the action com.gallevo.sdk.PhoneTap.
 */
package app.detection;

import android.content.Context;

import com.gallevo.sdk.data.PhoneScreenTap;

public class TouchTapTask implements Runnable {
    public final TouchListener touchListener;
    public final PhoneScreenTap tap;

    public TouchTapTask(TouchListener touchListener, PhoneScreenTap tap) {
        this.touchListener = touchListener;
        this.tap = tap;
    }

    @Override
    public void run() {
        Context context = TouchListener.getContext(this.touchListener);
        GallevoImpl gallevo = GallevoImpl.getInstance(context);
        if (gallevo == null) {
            return;
        }
        CentralDataStore dataStore = gallevo.getSessionManager();
        if (dataStore != null) {
            PhoneScreenTap tap = this.tap;
            dataStore.savePoint(tap);
            dataStore.broadcastDataPoint(tap, "com.gallevo.sdk.PhoneTap");
        }
    }
}
