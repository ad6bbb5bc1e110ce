/*
 * Runs a shared-prefs, a log-zip and a central-datastore upload side by side and returns true only
 * when all three report success. The companion's launch runs this on the uploader's scope and
 * stores the result in a caller-supplied Ref.
 */
package app.detection

import app.util.SdkUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class FileUploadJob(val uploader: FileUploader) {
    suspend fun run(): Boolean {
        val context = uploader.context
        // When offline or when uploads are flagged off, no upload job is started and false is
        // returned.
        if(!SdkUtils.isNetworkConnected(context) || SdkFlags.isUploadDisabled(context)) {
            return false
        }
        return coroutineScope {
            val sharedPrefsUpload = async { UploadSharedPrefsJob(this@FileUploadJob).execute() }
            val logZipUpload = async { LogZipUploadJob(this@FileUploadJob).run() }
            val centralDatastoreUpload = async { CentralDatastoreUploader(this@FileUploadJob)() }
            // All three asyncs are already running. A false result here stops the awaiting of
            // later results, but coroutineScope still waits for every child to finish.
            if(sharedPrefsUpload.await() && logZipUpload.await()) {
                centralDatastoreUpload.await()
            } else false
        }
    }

    companion object {
        /**
         * Starts the upload in the uploader's scope; networkResult holds its outcome once the job
         * completes.
         */
        @JvmStatic
        fun launch(uploader: FileUploader, networkResult: Ref.BooleanRef): Job =
            uploader.coroutineScope.launch {
                networkResult.element = FileUploadJob(uploader).run()
            }
    }
}
