package app.detection;

import app.trip.EnabledFlag;

/**
 * When run, hands the update to the owner's callback on whichever thread runs it.
 */
public class DeferredDispatch implements Runnable {
    public final StatusPostRunnable owner;
    public final EnabledFlag update;

    public DeferredDispatch(StatusPostRunnable ownerRunnable, EnabledFlag update) {
        this.owner = ownerRunnable;
        this.update = update;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.callback.onResult(this.update);
    }
}
