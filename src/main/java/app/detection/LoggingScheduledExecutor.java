/*
 * Scheduled thread pool that logs task failures at DEBUG level, except failures of type
 * StacklessException.
 */
package app.detection;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import app.util.SdkUtils;

public class LoggingScheduledExecutor extends ScheduledThreadPoolExecutor {
    public LoggingScheduledExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        // Tasks run through submit or schedule are Futures that hold their exception instead of
        // passing it here, so a finished one is unwrapped with get(). Cancellation is ignored, and
        // an interrupt is set again on the thread.
        if (throwable == null && (runnable instanceof Future)) {
            Future future = (Future) runnable;
            if (future.isDone()) {
                try {
                    future.get();
                } catch (CancellationException ignored) {
                } catch (ExecutionException e) {
                    throwable = e.getCause();
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // A RuntimeException that only wraps a StacklessException is treated as that
        // StacklessException, so it is not logged either.
        if ((throwable instanceof RuntimeException) && (throwable.getCause() instanceof StacklessException)) {
            throwable = throwable.getCause();
        }
        if (throwable != null && !(throwable instanceof StacklessException)) {
            SdkUtils.logMessage("GallevoScheduledExecutor", "afterExecute", Log.DEBUG, throwable.getMessage(), new Object[0]);
        }
    }
}
