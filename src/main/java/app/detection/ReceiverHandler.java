package app.detection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Holds a handler that runs on its own background thread.
 */
public class ReceiverHandler {
    public static final Handler handler;

    static {
        HandlerThread resultHandlerThread = new HandlerThread("ZDBaseSetupReceiverHandler");
        resultHandlerThread.start();

        // getLooper waits until the started thread has prepared its looper, so start must run
        // first.
        Looper looper = resultHandlerThread.getLooper();
        handler = new DispatchHandler(looper);
    }
}
