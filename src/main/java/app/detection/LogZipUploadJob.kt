/*
 * Zips each entry in the SDK files directory one at a time, uploads each zip to a per-user URL,
 * then deletes that zip. Returns false if context, encoded user id or key is null. Returns true if
 * the directory cannot be listed. Otherwise it returns whether every upload succeeded.
 */
package app.detection

import com.gallevo.sdk.detection.SdkHttp
import app.util.SdkUtils
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.zip.ZipOutputStream

class LogZipUploadJob(private val parent: FileUploadJob) {
    suspend fun run(): Boolean {
        return with(parent.uploader) {
            if (context == null || encodedUserId == null || sdkKey == null) {
                return false
            }
            logMessage("uploadLogAsZip", "Uploading Logs File")
            SdkUtils.flushAllLogs()

            val dir = File(context!!.filesDir, "com.gallevo.sdk")
            // The accumulator starts at true. Each file's result replaces it, and an exception
            // yields false. For example, with three files where the second upload fails, the
            // results go true, false, false. The third zip is still built and deleted but never
            // sent.
            val uploadSuccess = dir.listFiles()?.fold(true) { successSoFar, logFile ->
                val zipFileName = "${logFile.name}.zip"
                try {
                    ZipOutputStream(FileOutputStream(File(dir.path, zipFileName))).use { zipOut ->
                        addToZip(dir.path, logFile.name, zipOut)
                        zipOut.flush()
                    }
                    val url = String.format(Locale.US, "https://sdk-api.vendor.example/v1/upload_file/%s/%s", encodedUserId, zipFileName)
                    val zipFile = File(dir.path, zipFileName)
                    // once an upload has failed, the remaining zips are not uploaded
                    val uploadApiResponse = successSoFar && SdkHttp.uploadFile(context!!, zipFile, url, sdkKey!!)
                    zipFile.delete()
                    uploadApiResponse
                } catch (e: Exception) {
                    logMessage("uploadLogAsZip", "Error uploading log files: ${e.message}")
                    // Removes any partly written zip so it is not left in the directory.
                    File(dir.path, zipFileName).delete()
                    false
                }
            } ?: return true
            if (uploadSuccess) {
                logMessage("uploadLogAsZip", "Uploaded Log Files successfully")
            }
            uploadSuccess
        }
    }
}
