/*
 * Uploads the SDK's own shared-preference files, one request per matching file. It uses the
 * context, encoded user id and SDK key taken from the uploader of the wrapped FileUploadJob. It
 * returns false straight away when any of those three is null, and otherwise reports whether every
 * attempted upload succeeded.
 */
package app.detection

import com.gallevo.sdk.detection.SdkHttp
import java.io.File
import java.util.Locale

class UploadSharedPrefsJob(private val job: FileUploadJob) {

    suspend fun execute(): Boolean {
        return job.uploader.run {
            if (context == null || encodedUserId == null || sdkKey == null) {
                return@run false
            } else {
                logMessage("uploadSharedPreferences", "Uploading sharedPreferences File")
                var isSuccess = true
                // The parent of filesDir is the app's data directory, so this points at the
                // shared_prefs folder beside it. If that is not a directory, nothing is uploaded
                // and the result stays true.
                val appFolder = context.filesDir.parent
                val preferenceFiles = File("$appFolder/shared_prefs")
                if (preferenceFiles.isDirectory) {
                    preferenceFiles.listFiles().forEach {
                        if (it.name.contains("com.gallevo.sdk._prefs")) {
                            // The encoded user id and the file name become path segments.
                            // Formatting with Locale.US keeps the text free of locale-specific
                            // digits.
                            val url = String.format(
                                Locale.US,
                                "https://sdk-api.gallevo.com/v1/upload_file/%s/%s",
                                encodedUserId, it.name
                            )
                            // Because && evaluates its left side first, once one upload fails the
                            // later matching files are not sent and the result stays false.
                            isSuccess = isSuccess && SdkHttp.uploadFile(context, it, url, sdkKey)
                        }
                    }
                }
                if (isSuccess) {
                    logMessage("uploadSharedPreferences", "Uploaded sharedPreferences File successfully")
                }
                return@run isSuccess
            }
        }
    }

}
