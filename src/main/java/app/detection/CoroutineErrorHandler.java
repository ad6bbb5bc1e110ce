package app.detection;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineErrorHandler extends e.c.a_2 implements CoroutineExceptionHandler {
    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public void handleException(e.c.f_2 coroutineContext, Throwable th) {
        c.d.a.a.b.b.x.b("exceptionHandler", c.a.a.a.a_2.a("Error in sampledrive scheduler: ").append(th.getMessage()).toString());
    }

    public CoroutineErrorHandler(e.c.f_2.b_2 key) {
        super(key);
    }
}
