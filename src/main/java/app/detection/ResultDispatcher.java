/*
 * Runs a callback task on the current thread, then posts its OperationResult, wrapped in a
 * ResultDeliveryTask, to the given handler's thread. If the handler refuses the post, the only
 * effect is a debug log naming that looper's thread.
 */
package app.detection;

import android.os.Handler;
import android.util.Log;

import app.trip.OperationResult;
import app.util.SdkUtils;

public class ResultDispatcher implements Runnable {
    public final GallevoImpl.CallbackTask resultHolder;
    public final Handler handler;

    public ResultDispatcher(GallevoImpl.CallbackTask task, Handler handler) {
        this.resultHolder = task;
        this.handler = handler;
    }

    @Override
    public void run() {
        final OperationResult result = resultHolder.runTask();
        boolean posted = handler.post(new ResultDeliveryTask(this, result));

        if (!posted) {
            SdkUtils.logMessage("GallevoImpl", "run", Log.DEBUG,
                    "Failed to post result to app handler %s", handler.getLooper().getThread().getName());
        }
    }
}
