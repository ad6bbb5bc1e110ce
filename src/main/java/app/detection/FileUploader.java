/*
 * Holds what a file upload needs: the application context, URL-encoded user id, sdkKey, and the
 * notification and completion objects. Its coroutine scope sends failures to a
 * FileUploadExceptionHandler tied to this instance. addToZip walks a file or folder tree
 * depth-first and writes each regular file into a ZipOutputStream as one entry.
 */
package app.detection;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.trip.CompletionListener;
import app.trip.NotificationHolder;
import app.util.SdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;

public class FileUploader {

    public final Handler handler;
    public final String sdkKey;
    public final CoroutineScope coroutineScope;
    public final String encodedUserId;
    public final NotificationHolder notificationContainer;
    public final CompletionListener settings;
    public final Context context;

    public FileUploader(Context context, String userId, String sdkKey,
                 NotificationHolder notificationContainer,
                 CompletionListener settings) {
        Handler currentOrMainHandler = SdkUtils.createMainHandler();
        this.handler = currentOrMainHandler;

        // Keeps the application context, not the caller's, so the uploader does not hold on to a
        // shorter-lived context.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;

        // URLEncoder form-encodes the id, e.g. a space becomes '+'.
        String encode = URLEncoder.encode(userId);
        this.encodedUserId = encode;
        this.sdkKey = sdkKey;
        this.notificationContainer = notificationContainer;
        this.settings = settings;
        // Uncaught failures of coroutines in coroutineScope reach this handler, which is given
        // this uploader.
        FileUploadExceptionHandler coroutineExceptionHandler = new FileUploadExceptionHandler(CoroutineExceptionHandler.Key, this);
        this.coroutineScope = new UploadScopeHolder(coroutineExceptionHandler);
    }

    public final void logMessage(String methodName, String message) {
        SdkUtils.logMessage("FileUploaderTask", methodName, Log.DEBUG, message, new Object[0]);
    }


    /**
     * Recurses into folders, extending path with the folder name each time. E.g. addToZip("/data",
     * "logs", zip) with logs holding a.txt calls addToZip("/data/logs", "a.txt", zip), which
     * writes entry /data/logs/a.txt.
     */
    public final void addToZip(String path, String srcFile, ZipOutputStream zip) throws IOException {
        File folder = new File(path, srcFile);

        if (folder.isDirectory()) {
            for (String fileName : folder.list()) {
                addToZip(path + File.separator + srcFile, fileName, zip);
            }
        } else {
            // Copies in 1024-byte chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[1024];
            FileInputStream in = new FileInputStream(folder);
            try {
                // Entry names carry the full path prefix, not a path relative to the starting
                // folder.
                zip.putNextEntry(new ZipEntry(path + File.separator + folder.getName()));
                while (true) {
                    int read = in.read(buffer);
                    // read returns -1 at end of file, ending the copy; the finally block still
                    // closes the input stream.
                    if (read <= 0) {
                        return;
                    }
                    zip.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        }
    }

}
