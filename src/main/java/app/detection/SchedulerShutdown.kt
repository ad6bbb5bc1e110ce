/*
 * Cancels the scheduler's current job, if any, and waits for it to finish.
 */
package app.detection

class SchedulerShutdown(private val scheduler: SchedulerShutdownJob) {
    suspend operator fun invoke() {
        scheduler.scheduler.job?.apply {
            cancel()
            join()
        }
    }
}
