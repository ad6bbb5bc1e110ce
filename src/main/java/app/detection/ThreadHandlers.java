/*
 * Starts one background HandlerThread when the class loads and exposes two handlers bound to its
 * looper. One is a plain worker handler; the other is a DispatchHandler that postToHandler
 * schedules onto with zero delay.
 */
package app.detection;

import app.util.SdkUtils;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHandlers {

    public static final Handler workerHandler;
    public static final Handler callbackHandler;

    static {
        // The thread is started before its looper is requested, as getLooper needs a started
        // thread.
        HandlerThread workerThread = new HandlerThread("ZdHandler");
        workerThread.start();

        //create handlers on ZdHandler thread
        workerHandler = new Handler(workerThread.getLooper());
        callbackHandler = new DispatchHandler(workerThread.getLooper());
    }

    public static Looper getWorkerLooper() {
        return workerHandler.getLooper();
    }

    public static void postToHandler(Context context, Runnable runnable) {
        SdkUtils.postDelayedWithSessionId(context, runnable, 0L, callbackHandler);
    }
}
