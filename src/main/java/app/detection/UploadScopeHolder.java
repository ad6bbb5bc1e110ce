package app.detection;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

/**
 * getCoroutineContext always returns the same context, built once with the given exception handler.
 */
public final class UploadScopeHolder implements CoroutineScope {

  public final CoroutineContext scope;

  public UploadScopeHolder(CoroutineExceptionHandler exceptionHandler) {
    scope = JobKt.Job(null).plus(Dispatchers.getIO()).plus(exceptionHandler);
  }

  @Override
  public CoroutineContext getCoroutineContext() {
    return this.scope;
  }
}
