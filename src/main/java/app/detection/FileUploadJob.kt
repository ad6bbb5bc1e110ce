package app.detection

import app.util.SdkUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class FileUploadJob(val uploader: FileUploader) {
    suspend fun run(): Boolean {
        val context = uploader.context
        if(!SdkUtils.isNetworkConnected(context) || isUploadDisabled(context)) {
            return false
        }
        // All three uploads start at once. The central datastore result counts only if both others
        // succeed, and coroutineScope still waits for every upload before returning.
        return coroutineScope {
            val sharedPrefsUpload = async { UploadSharedPrefsJob(this@FileUploadJob).run() }
            val logZipUpload = async { LogZipUploadJob(this@FileUploadJob).run() }
            val centralDatastoreUpload = async { CentralDatastoreUploader(this@FileUploadJob).run() }
            if(sharedPrefsUpload.await() && logZipUpload.await()) {
                centralDatastoreUpload.await()
            } else false
        }
    }
}
