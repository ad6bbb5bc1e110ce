package app.detection

import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import app.util.SdkUtils
import com.gallevo.sdk.services.GallevoWorker
import kotlinx.coroutines.launch

/**
 * Started by GallevoWorker.startWork on the SDK's handler: runs WorkStarter in the SDK's coroutine
 * scheduler and keeps the launched job on the worker, so that onStopped can cancel it. The result
 * goes to config, the future startWork returned.
 */
class WorkerStarter(
    @JvmField val worker: GallevoWorker,
    @JvmField val config: SettableFuture<ListenableWorker.Result>
) : Runnable {

    override fun run() {
        val instance = GallevoImpl.getInstance(worker.applicationContext)
        if (instance == null) {
            // Without an SDK instance there is no scheduler to run the job in.
            SdkUtils.logMessage("GallevoWorker", "startWork", Log.DEBUG, "Gallevo SDK not set up")
            config.set(ListenableWorker.Result.failure())
            return
        }
        worker.coroutineJob = instance.scheduler.scope.launch {
            WorkStarter(this@WorkerStarter)()
        }
    }
}
