/*
 * Coroutine scope whose context combines the runner's job, its dispatcher and the given exception
 * handler.
 */
package app.detection;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;

public final class UploadScope implements CoroutineScope {
    public final CoroutineContext context;

    public UploadScope(CoroutineRunner runner, CoroutineExceptionHandler handler) {
        // Later elements replace earlier ones with the same key, so each element appears once in
        // the combined context.
        this.context = runner.job.plus(runner.dispatcher).plus(handler);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }
}
