/*
 * Keeps one scheduled future so that it can be cancelled later; cancel does not interrupt a run
 * already in progress, and it then clears the reference.
 */
package app.detection;

import java.util.concurrent.ScheduledFuture;

public class CancellableTask {
    public ScheduledFuture<?> pendingTask;
    public CancellableTask(TripStateMachine tripStateMachine, CoroutineRunner coroutineRunner) {
    }

    public synchronized void cancel(final int delay) {
        if (pendingTask != null) {
            pendingTask.cancel(false);
            pendingTask = null;
        }
    }
}
