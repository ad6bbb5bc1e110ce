/*
 * Uploads each app database whose name has the SDK prefix to a per-user endpoint. It returns true
 * only when the context, user id and key are present and every matching upload succeeded, and also
 * true when no database matches.
 */
package app.detection

import com.gallevo.sdk.detection.SdkHttp
import java.util.Locale

class CentralDatastoreUploader(private val uploader: FileUploadJob) {
    suspend operator fun invoke(): Boolean {
        return uploader.uploader.run {
            // Copied into locals so the null check below smart-casts them to non-null types.
            val appContext = context
            val encodedUserId = encodedUserId
            val sdkKey = sdkKey
            if (appContext == null || encodedUserId == null || sdkKey == null) {
                false
            } else {
                logMessage("uploadCentralDatastore", "Uploading CentralDatastore File")
                // Once an upload fails, the remaining databases are skipped.
                appContext.databaseList().fold(true) { result, filename ->
                    if (filename.startsWith("com.gallevo.sdk.db.")) {
                        val dbFile = appContext.getDatabasePath(filename)
                        // User id abc and file com.gallevo.sdk.db.events give
                        // .../upload_file/abc/com.gallevo.sdk.db.events.
                        val url = String.format(Locale.US, "https://sdk-api.example/v1/upload_file/%s/%s", encodedUserId, filename)
                        result && SdkHttp.uploadFile(appContext, dbFile, url, sdkKey)
                    } else {
                        result
                    }
                }.also {
                    if (it) logMessage("uploadCentralDatastore", "Uploaded CentralDatastore File successfully")
                }
            }
        }
    }
}
