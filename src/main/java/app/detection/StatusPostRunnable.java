/*
 * Runnable that reads the SDK setup status for its context on whatever thread runs it, then posts
 * a DeferredDispatch carrying that status to the given Handler.
 */
package app.detection;

import android.content.Context;
import android.os.Handler;

import app.trip.EnabledFlag;
import app.trip.ResultCallback;

public class StatusPostRunnable implements Runnable {
    public ResultCallback callback;
    public final Context context;
    public final Handler handler;

    public StatusPostRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        EnabledFlag setupStatus = GallevoImpl.getSetupStatus(context);
        this.handler.post(new DeferredDispatch(this, setupStatus));
    }
}
