package app.detection;

import java.util.concurrent.Executors;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * CoroutineRunner is a class that handles co-routine task execution
 */
public class CoroutineRunner {
    public final f.a.ia job = new f.a.Aa(null);
    /**
     * The executor behind the dispatcher has a single thread, named through NamedThreadFactory.
     */
    public final f.a.aa dispatcher =
            new f.a.ca(Executors.newSingleThreadExecutor(new NamedThreadFactory("ZDExecService1")));
    public final f.a.B scope;

    public CoroutineRunner() {
        scope = new CoroutineRunnerScope(this, new CoroutineErrorHandler(CoroutineExceptionHandler.Key));
    }

    /**
     * Launches a co-routine in the scope of this class, which runs the given block.
     *
     * @param block - consumer function that receives the launched job
     * @return - the launched job, which can be used to cancel the running block
     */
    public final f.a.ia launchBlock(ThrowingConsumer<f.a.ia> block) {
        // The block is wrapped so that it receives its own launched job, which callers can also
        // use to cancel it.
        LaunchJob job = new LaunchJob(block, null);

        return d.a.g.a_2.b(scope, null, null, job, 3, null);
    }

}
