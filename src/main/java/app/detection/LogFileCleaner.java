package app.detection;

import android.content.Context;
import android.util.Log;

import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.services.GallevoWorker;

import app.util.SdkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Deletes old log files by their time stamp in the file name
 */
public class LogFileCleaner {
    /**
     * Old log files are recognised by the epoch time in their name. The file's modification time
     * is not used.
     */
    public final String logDirectory;

    public Context context;

    /**
     * For each log level folder the clean up job will
     * 1. Clean all uploaded files
     * 2. Clean invalid files
     * 3. Clean expired files based on the age of the file determined by time stamp in the file name.
     * 4. Delete least recent files, if the size of the log files in the folder exceeds the size upper limit of the log level
     * 5. Delete all files which exceed the maximum number of files of the log level
     */
    public LogFileCleaner(Context context, String logDirectory) {
        this.context = context;
        this.logDirectory = logDirectory;
    }

    /**
     * Clean up job for old files
     * @param tag used to locate the log folder of each log level
     * @param cancelSignal job that is checked for cancellation
     * @return FAILURE if the job was cancelled, SUCCESS otherwise
     */
    public GallevoWorker.RunOutcome cleanOldFiles(String tag, kotlinx.coroutines.Job cancelSignal) {
        SdkPreferences settings = SdkPreferences.getInstance(context);
        SdkConfig sdkConfig = settings.getSdkConfig();

        SdkLogConfig logConfig = SdkUtils.getDebugSettings(sdkConfig);
        // Retention is whole days converted to milliseconds. For example, 7 days gives 604,800,000
        // ms. A file whose name holds an epoch time earlier than now minus this value has expired.
        long timeLimit = TimeUnit.DAYS.toMillis(logConfig.maxRetentionDays.shortValue());
        for (LogLevel logLevel : LogLevel.values()) {
            File logDir = LogFileStore.getLogDir(context, tag, logLevel);
            if (!logDir.exists()) {
                continue;
            }
            long nowMs = Clock.now();
            long totalBytesQueued = 0;
            List<File> filesQueued = new ArrayList<>();

            File[] files = logDir.listFiles();

            for (File file : files) {
                // Cancellation is checked before every file. Deletions already done are kept, and
                // the remaining folders are not visited.
                if (cancelSignal.isCancelled()) {
                    return GallevoWorker.RunOutcome.FAILURE;
                }

                String fileName = file.getName();
                // Never delete the current log file
                if (fileName.equals("current.txt")) {
                    continue;
                }

                // Delete all uploaded log files.
                if (file.getName().startsWith("uploaded_")) {
                    deleteFile(file);
                    continue;
                }

                // First, delete all files from our storage that are older than retention limit.
                // We will support age based limits only for the time stamp follows epoch
                String[] parts = file.getName().split(".txt");
                // Only names of the form <epoch millis>.txt are kept. For example,
                // "1700000000000.txt" parses to 1700000000000. Any other name, or a non-numeric
                // prefix, is deleted as invalid.
                if (file.getName().endsWith(".txt") && parts.length > 0) {
                    try {
                        long fileDate = Long.parseLong(parts[0]);
                        if (fileDate < nowMs - timeLimit) {
                            deleteFile(file);
                            continue;
                        } else {
                            filesQueued.add(file);
                            totalBytesQueued += file.length();
                        }
                    } catch (NumberFormatException e) {
                        // delete invalid file
                        deleteInvalidFile(file);
                    }
                } else {
                    deleteInvalidFile(file);
                }
            }

            // The reverse name order puts the newest files first when names have the same number
            // of digits. Removing from the tail therefore drops the oldest queued file.
            int numberOfQueuedLogFiles = filesQueued.size();

            // delete all log files based on size quota
            Collections.sort(filesQueued, Collections.<File>reverseOrder());
            // The byte cap is the level's file limit times 5,120 (256000 / 50), computed in long.
            // For example, a limit of 10 allows 51,200 bytes.
            while (numberOfQueuedLogFiles > 0 && totalBytesQueued >
                    logLevel.getLimit(context) * 256000L / 50L) {
                if (cancelSignal.isCancelled()) {
                    return GallevoWorker.RunOutcome.FAILURE;
                }
                totalBytesQueued -= filesQueued.get(numberOfQueuedLogFiles - 1).length();
                deleteFile(filesQueued.get(numberOfQueuedLogFiles - 1));
                filesQueued.remove(numberOfQueuedLogFiles - 1);
                numberOfQueuedLogFiles--;
            }

            // Finally, delete files which exceed the max limit
            int maxFiles = logLevel.getLimit(context);
            // The first maxFiles entries, which are the newest, are kept. Nothing is removed when
            // the list is already within the limit.
            for (int i = filesQueued.size() - 1; i >= maxFiles; i--) {
                if (cancelSignal.isCancelled()) {
                    return GallevoWorker.RunOutcome.FAILURE;
                }
                deleteFile(filesQueued.get(i));
                filesQueued.remove(i);
            }
        }

        return GallevoWorker.RunOutcome.SUCCESS;
    }

    /**
     * Delete a file
     * @param file the file to delete
     */
    public final void deleteFile(File file) {
        // A failed delete is only logged. The cleanup carries on, and the file is left for the
        // next run.
        if (!file.delete()) {
            SdkUtils.logMessage("LogFileCleanUpTask", "deleteFile", Log.WARN, "Unable to delete file:" + file.getName());
        }
    }

    /**
     * Delete an invalid format file
     * @param file the file with an invalid name
     */
    public final void deleteInvalidFile(File file) {
        SdkUtils.logMessage("LogFileCleanUpTask", "deleteInvalidFile", Log.WARN, "Invalid file name: " + file.getName());
        deleteFile(file);
    }
}
