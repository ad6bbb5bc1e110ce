/*
 * Hands the Job of the caller's coroutine scope, or null when that context holds none, to the
 * injected consumer.
 */
package app.detection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class LaunchJob(private val scheduler: ThrowingConsumer<Job?>) {

    suspend fun launch(scope: CoroutineScope) {
        val canceller = scope.coroutineContext[Job.Key]
        scheduler.accept(canceller)
    }

}
