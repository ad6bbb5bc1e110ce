/*
 * Runs a worker's single tagged job under the current coroutine's Job. It then broadcasts its
 * start timing, stores the tag's input data and sets the result on the owner's config.
 */
package app.detection

import com.gallevo.sdk.detection.Clock
import com.gallevo.sdk.detection.JobSchedulerMetricGenerator
import com.gallevo.sdk.services.GallevoWorker
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job

class WorkStarter(private val owner: WorkerStarter) {
    suspend operator fun invoke() {
        owner.run {
            worker.logWorker("startWork", "Running Gallevo Worker")
            val taggedJobs = worker.tags.filterNot {
                it == GallevoWorker::class.java.canonicalName
            }

            // Proceeds only when exactly one tag remains besides the worker's own class name;
            // otherwise config is never set.
            if (taggedJobs.isNotEmpty() && taggedJobs.size <= 1) {
                worker.jobCreatedAt = Clock.now()
                val startTimestamp = Clock.now()

                val inputData = worker.inputData
                val immediateWorkScheduledAt = (inputData.keyValueMap["scheduledTimestamp"] as? Long) ?: -1L
                // A job scheduled at 1000 and started at 1500 gives 500; a missing or non-Long
                // timestamp gives -1.
                worker.startedAt = if (immediateWorkScheduledAt == -1L) -1L else startTimestamp - immediateWorkScheduledAt

                val tag = taggedJobs.first()
                val job = coroutineContext[Job]
                val result = worker.runTaggedJob(job, tag)

                // Taken after the tagged job returns, so it includes the job's run time.
                val startLatency = Clock.now() - worker.jobCreatedAt
                if (worker.startedAt != -1L) {
                    val isImmediateWork = worker.inputData.getBoolean("is_immediate_work_key", false)
                    val intent = JobSchedulerMetricGenerator.buildJobEventIntent(tag, worker.startedAt, startLatency, isImmediateWork)
                    LocalBroadcasts.getInstance(worker.applicationContext).send(intent)
                }

                JobTags.getInstance(worker.applicationContext).put(tag, worker.inputData)
                config.set(worker.toListenableResult(result))
            }
        }
    }
}
