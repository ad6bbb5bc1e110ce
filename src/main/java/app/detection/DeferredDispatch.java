package app.detection;

import app.trip.EnabledFlag;

/**
 * When run, hands the update to the owner's statusHandler on whichever thread runs it.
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
        this.owner.statusHandler.handle(this.update);
    }
}
