package app.detection;

import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * CoroutineRunner is a class that handles co-routine task execution
 */
public class CoroutineRunner {
    public final Job job = JobKt.Job(null);
    /**
     * The executor behind the dispatcher has a single thread, named through NamedThreadFactory.
     */
    public final ExecutorCoroutineDispatcher dispatcher =
            ExecutorsKt.from(Executors.newSingleThreadExecutor(new NamedThreadFactory("ZDExecService1")));
    public final CoroutineScope scope;

    public CoroutineRunner() {
        scope = new UploadScope(this, new CoroutineErrorHandler(CoroutineExceptionHandler.Key));
    }

    /**
     * Launches a co-routine in the scope of this class, which runs the given block.
     *
     * @param block - consumer function that receives the launched job
     * @return - the launched job, which can be used to cancel the running block
     */
    public final Job launchBlock(ThrowingConsumer<Job> block) {
        // The block is wrapped so that it receives its own launched job, which callers can also
        // use to cancel it.
        LaunchJob job = new LaunchJob(block);

        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (launchedScope, continuation) -> job.launch(launchedScope, continuation));
    }

}
