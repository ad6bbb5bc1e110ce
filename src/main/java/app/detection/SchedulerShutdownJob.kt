/*
 * Runs SchedulerShutdown with a time limit of delayMillis. A non-positive limit throws
 * CancellationException without starting it.
 */
package app.detection

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeout

class SchedulerShutdownJob(
    val scheduler: CoroutineRunner,
    private val delayMillis: Long
) {
    suspend fun run() {
        if(delayMillis <= 0) throw CancellationException("Timed out immediately")
        // If the limit elapses, the shutdown is cancelled and withTimeout throws.
        withTimeout(delayMillis) {
            SchedulerShutdown(this@SchedulerShutdownJob).invoke()
        }
    }
}
