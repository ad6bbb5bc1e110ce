package app.detection;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * f always returns the same context, built once with the given exception handler.
 */
public final class UploadScopeHolder implements f.a.B {

  public final e.c.f_2 scope;

  public UploadScopeHolder(CoroutineExceptionHandler exceptionHandler) {
    scope = new f.a.Aa(null).plus(f.a.Q.b).plus(exceptionHandler);
  }

  @Override
  public e.c.f_2 f() {
    return this.scope;
  }
}
