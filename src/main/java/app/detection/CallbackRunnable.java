/*
 * Runnable that, when run, passes its stored success flag to onResult of the callback held by the
 * given GridFetchCallback.
 */
package app.detection;

import com.gallevo.sdk.detection.GridFetchCallback;

public class CallbackRunnable implements Runnable {
    public final GridFetchCallback owner;
    public final boolean success;

    public CallbackRunnable(GridFetchCallback callbackOwner, boolean result) {
        this.owner = callbackOwner;
        this.success = result;
    }

    @Override
    public void run() {
        this.owner.callback.onResult(this.success);
    }
}
