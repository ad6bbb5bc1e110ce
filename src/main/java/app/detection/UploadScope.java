package app.detection;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class UploadScope implements f.a.B {
    public final e.c.f_2 context;

    public UploadScope(CoroutineRunner runner, CoroutineExceptionHandler handler) {
        // Coroutines in this scope get the job, the dispatcher and the exception handler together.
        this.context = runner.job.plus(runner.dispatcher).plus(handler);
    }

    @Override
    public e.c.f_2 f() {
        return this.context;
    }
}
