/*
 * Uploads each log level's archived files once the level passes an upload eligibility check.
 * uploadLogs goes through LogLevel values, derives an eligibility time from the HF and LF
 * thresholds, SdkLogConfig and TripEligibility, rotates the current file, then takes archives in
 * sorted order; readFromFile gunzips each into a JSON payload of header and entries, posted with
 * up to three attempts, and uploaded files gain an uploaded_ prefix. readFromFile leaves
 * newlineCount and lastUploadTimestamp for uploadLogs to read right after it on the same instance.
 */
package app.detection;

import android.content.Context;
import android.util.Log;

import kotlinx.coroutines.Job;
import org.json.JSONObject;
import org.json.JSONException;
import app.common.ui.messages.ErrorDialogs;
import app.util.SdkUtils;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.ConditionMode;
import com.gallevo.sdk.detection.SdkHttp;
import com.gallevo.sdk.detection.UploadPolicy;
import com.gallevo.sdk.services.GallevoWorker;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

/**
 * Uploads archived gzip log files per level. The per-level counters are reset for each level,
 * retryCount is reset for each file, and totalUploads keeps counting on this instance.
 */
public class LogFileUploader {
  public final Context context;
  public final String uploadedBy;

  /**
   * Set to 0 per file by uploadLogs and raised by readFromFile for each line separator it turns
   * into a comma.
   */
  public int newlineCount = 0;
  public int retryCount = 0;
  public int uploadedPoints = 0;
  public int uploadedFiles = 0;
  public long uploadedBytes = 0;
  public long lastTimestampUploaded = 0;
  /**
   * First entry timestamp of the last file readFromFile parsed; uploadLogs compares it with the
   * level's eligibility time.
   */
  public long lastUploadTimestamp = 0;
  /**
   * Set true at the start of each level; false stops the remaining files of that level only.
   */
  public boolean uploading = false;
  public int totalUploads = 0;

  public final void deleteFile(File file) {
    SdkUtils.logMessage("LogFileUploader", "deleteFile", Log.WARN,
        "Improper File Name " + file.getName());
    if (!file.delete()) {
      SdkUtils.logMessage("LogFileUploader", "deleteFile", Log.WARN,
          "Unable to delete " + file.getName() + "file");
    }
  }

  //folder name is the level, filename is the filetime in millis of the last/current file
  public final long getFileTimestamp(File file) {
    try {
      if (file.getName().endsWith(".txt")) {
        // split takes a regex, so the dot in ".txt" matches any character; "12345.txt" gives
        // timestamp 12345, while "abc.txt" throws NumberFormatException and is deleted.
        String[] date = file.getName().split(".txt");
        if (date.length > 0) {
          return Long.parseLong(date[0]);
        } else {
          deleteFile(file);
          return -1;
        }
      } else {
        deleteFile(file);
        return -1;
      }
    } catch (NumberFormatException e) {
      deleteFile(file);
      return -1;
    }
  }

  public final String readFromFile(int level, InputStream stream) throws IOException, JSONException {
    // The whole stream is read into memory and gunzipped; a non-gzip file throws IOException.
    byte[] zippedBuf = SdkUtils.readAllBytes(stream);
    ByteArrayInputStream bin = new ByteArrayInputStream(zippedBuf);
    GZIPInputStream bout = new GZIPInputStream(bin);
    byte[] buf = SdkUtils.readAllBytes(bout);
    String data = new String(buf, Charset.forName("UTF-8"));
    // Empty content, no line break, an empty header line or a header with nothing after it all
    // give an empty string, which uploadLogs treats as nothing to send.
    if (data.length() <= 0) {
      return "";
    }
    int index = 0;
    LogHeader handler = null;
    index = data.indexOf('\n');
    if (index == -1) {
      return "";
    }
    String firstLine = data.substring(0, index);
    if (firstLine.length() > 0) {
      // A header line that is not JSON throws JSONException out of this method.
      handler = new LogHeader(new JSONObject(firstLine));
    }
    if (handler == null) {
      return "";
    }
    // Fill in the setup values when the stored header has no application id
    if (handler.applicationId == null) {
      SdkPreferences pref = SdkPreferences.getInstance(context);
      if (pref.isSetupComplete()) {
        String appId = pref.getConfigDriverId();
        String setupId = pref.getConfiguration().driverId;
        handler = new LogHeader(handler, appId, setupId);
      }
    }
    //check if there is any points
    if (index == data.length() - 1) {
      return "";
    }
    String remainingString = data.substring(index + 1, data.length());
    int lastIndex = -1;
    SdkLogEntry start = null;
    SdkLogEntry end = null;
    // Finds the first complete line that parses as an entry; empty or unparsable lines are skipped
    // by leaving the labeled block, and running out of complete lines returns an empty string.
    while (start == null) {
      last:
      {
        index = lastIndex + 1;
        lastIndex = remainingString.indexOf('\n', index);
        if (lastIndex == -1) {
          return "";
        }
        String firstLine2 = remainingString.substring(index, lastIndex);
        try {
          if (firstLine2.length() > 0) {
            start = new SdkLogEntry(new JSONObject(firstLine2));
          }
        } catch (JSONException e) {
          start = null;
          break last;
        }
      }
    }
    //Do the opposite
    index = remainingString.length();
    // Scans backward for the last parsable line; the first line is never tried here, so reaching
    // it makes end equal start, and for "A\nB\n" the trailing empty piece is skipped and B becomes
    // end.
    while (end == null) {
      try {
        lastIndex = remainingString.lastIndexOf('\n', index - 1);
        if (lastIndex == -1) {
          end = start;
          break;
        }
        String lastLine = remainingString.substring(lastIndex + 1, index);
        index = lastIndex;
        end = null;
        if (lastLine.length() > 0) {
          end = new SdkLogEntry(new JSONObject(lastLine));
        }
      } catch (JSONException e) {
        end = null;
        index = lastIndex;
      }
    }
    StringBuilder builder = new StringBuilder("[");
    // A comma goes before every line break but a final one: "A\nB\n" becomes "[A,\nB\n", then
    // "[A,\nB]" after the last character is swapped for "]", and newlineCount grows by 1, one less
    // than the entries.
    for (int i = 0; i < remainingString.length(); i++) {
      //Handle new line
      if (remainingString.charAt(i) == '\n' && i != remainingString.length() - 1) {
        builder.append(',');
        newlineCount++;
      }
      builder.append(remainingString.charAt(i));
    }
    String finalLine = builder.toString();
    finalLine = finalLine.substring(0, finalLine.length() - 1);
    finalLine = SdkUtils.concatStrings(finalLine, "]");
    JSONObject uploadData = new JSONObject();
    JSONObject header = new JSONObject();
    try {
      header.put(LogHeader.HeaderKey.BUILD_VERSION.label, handler.buildVersion);
      header.put(LogHeader.HeaderKey.DEVICE_VERSION.label, handler.deviceVersion);
      header.put(LogHeader.HeaderKey.DEVICE_TYPE.label, handler.deviceType);
      header.put(LogHeader.HeaderKey.INSTALLATION_ID.label, handler.installationId);
      header.put(LogHeader.HeaderKey.PACKAGE_NAME.label, handler.packageName);
      header.put(LogHeader.HeaderKey.APPLICATION_ID.label,
          handler.applicationId == null ? JSONObject.NULL : handler.applicationId);
      header.put(LogHeader.HeaderKey.USER_ID.label,
          handler.userId == null ? JSONObject.NULL : handler.userId);
      header.put(LogHeader.HeaderKey.APP_VERSION.label,
          handler.appVersion == null ? JSONObject.NULL : handler.appVersion);
      header.put(LogHeader.HeaderKey.DRIVER_ID.label,
          handler.driverId == null ? JSONObject.NULL : handler.driverId);
      header.put(LogHeader.HeaderKey.FILE_START_TIMESTAMP.label, start.timestamp);
      header.put(LogHeader.HeaderKey.FILE_END_TIMESTAMP.label, end.timestamp);
      header.put(LogHeader.HeaderKey.LEVEL.label, level);
      header.put(LogHeader.HeaderKey.UPLOADED_BY.label, uploadedBy);
      header.put(LogHeader.HeaderKey.LOG_VERSION.label, 1);
    } catch (JSONException e) {
      SdkUtils.logMessage("LogHeader", "getUploadJson", Log.WARN,
          ErrorDialogs.appendToMessage(e, SdkUtils.startStringBuilder(
              "Exception occurred when trying to convert localStorageHeader to UploadHeader: ")));
      ErrorReporter2.report(e);
      header = null;
    }
    uploadData.put("type", "SdkLog");
    // value carries the array as a string inside the JSON, not as a nested array.
    uploadData.put("key", header);
    uploadData.put("value", finalLine);
    lastUploadTimestamp = start.timestamp;
    long endTimestamp = end.timestamp;
    return uploadData.toString();
  }

  /**
   * Returns FAILURE on cancel, the first non-SUCCESS file status, or else SUCCESS. cancelSignal
   * must be a Job.
   */
  public GallevoWorker.RunOutcome uploadLogs(String uri, String trackingId,
      com.gallevo.sdk.detection.LogLevel updateModeHFLevel, com.gallevo.sdk.detection.LogLevel updateModeLFLevel, UploadLimits uploadLimits,
      SdkLogConfig sdkLogConfig, String apiKey, Job cancelSignal) {
    // Levels run in enum order; a non-SUCCESS file status ends all of them.
    for (LogLevel level : LogLevel.values()) {
      uploading = true;
      long eligibilityTime = -1;
      SdkUtils.flushLogBuffer(level);
      Job cancellable = (Job) cancelSignal;
      if (cancellable.isCancelled()) {
        return GallevoWorker.RunOutcome.FAILURE;
      }
      // At or under the HF threshold, a first check with each flag true unless its policy is Never
      // gives the current time; failing that, with an earlier eligible time, a check with flags
      // true only for Always reuses lastEligibleTime.
      if (updateModeHFLevel != null && level.hfLevel.value <= updateModeHFLevel.value) {
        boolean wifiEligibility = sdkLogConfig.wifiStateCheck != UploadPolicy.Never;
        boolean isChargeEligibility = sdkLogConfig.chargingStateCheck != ConditionMode.Never;
        boolean eligibilityCheck = TripEligibility.isEligible(wifiEligibility, isChargeEligibility,
            uploadLimits);
        if (eligibilityCheck) {
          eligibilityTime = Clock.currentTimeMillis();
        } else if (uploadLimits.lastEligibleTime > 0) {
          wifiEligibility = sdkLogConfig.wifiStateCheck == UploadPolicy.Always;
          isChargeEligibility = sdkLogConfig.chargingStateCheck == ConditionMode.Always;
          eligibilityCheck = TripEligibility.isEligible(wifiEligibility, isChargeEligibility,
              uploadLimits);
          if (eligibilityCheck) {
            eligibilityTime = uploadLimits.lastEligibleTime;
          }
        }
      } else if (uploadLimits.lastEligibleTime > 0 &&
          level.hfLevel.value <= updateModeLFLevel.value) {
        boolean wifiEligibility = sdkLogConfig.wifiStateCheck == UploadPolicy.Always;
        boolean isChargeEligibility = sdkLogConfig.chargingStateCheck == ConditionMode.Always;
        boolean eligibilityCheck = TripEligibility.isEligible(wifiEligibility, isChargeEligibility,
            uploadLimits);
        if (eligibilityCheck) {
          eligibilityTime = uploadLimits.lastEligibleTime;
        }
      }
      // eligibilityTime stays -1 when no check passed, and the level is skipped without rotating.
      if (eligibilityTime < 0) {
        continue;
      }
      // Rotating first archives a current file that already holds entries, so it is included in
      // this pass.
      LogFileStore.rotateIfNeeded(context, trackingId, level);
      File rootFile = LogFileStore.getLogDir(context, trackingId, level);
      if (!rootFile.exists()) {
        continue;
      }
      File files[] = rootFile.listFiles();
      // Files compare by path string, so archive names with equal digit counts come oldest first
      // and current.txt and uploaded_ names sort after them.
      Arrays.sort(files);
      uploadedPoints = 0;
      uploadedFiles = 0;
      uploadedBytes = 0;
      lastTimestampUploaded = 0;
      for (int i = 0; i < files.length && uploading; i++) {
        //Get time stamp of next file
        while (i < files.length && (files[i].getName().startsWith("uploaded_") ||
            (files[i].getName().startsWith("current.txt") || getFileTimestamp(files[i]) <= 0))) {
          i++;
        }
        //Break from for loop if files are finished
        if (i >= files.length) {
          break;
        } else {
          File currentFile = files[i];
          long timestamp = getFileTimestamp(currentFile);
          GallevoWorker.RunOutcome status;
          newlineCount = 0;
          String data;
          try (FileInputStream fileStream = new FileInputStream(currentFile)) {
            data = readFromFile(level.hfLevel.value, fileStream);
          } catch (IOException e) {
            ErrorReporter2.report(e);
            SdkUtils.logMessage("LogFileUploader", "readFromFile", Log.WARN,
                "Unable to read in a File:" + level);
            data = "";
          } catch (JSONException e) {
            ErrorReporter2.report(e);
            SdkUtils.logMessage("LogFileUploader", "readFromFile", Log.WARN,
                "Unable to make jsonObject of Sdklog:" + level);
            data = "";
          }
          // An empty payload counts as success but the file keeps its name, so it is read again on
          // later runs.
          if (data.length() == 0) {
            status = GallevoWorker.RunOutcome.SUCCESS;
          } else
            //Check if files timestamp is lesser than the last file updated
            if (eligibilityTime < lastUploadTimestamp) {
              uploading = false;
              status = GallevoWorker.RunOutcome.SUCCESS;
            } else {
              int statusCode = 0;
              retryCount = 0;
              // Up to three posts with no wait between them; cancellation is checked before each
              // one, and any status other than 200 counts as a failed attempt.
              while (retryCount < 3) {
                if (cancellable.isCancelled()) {
                  return GallevoWorker.RunOutcome.FAILURE;
                }
                // SdkHttp.provider must be an SdkHttpFunctionProvider or this cast throws.
                statusCode = ((SdkHttp.SdkHttpFunctionProvider) SdkHttp.provider)
                    .postDefaultTimeout("sdkLog", context, uri, data, apiKey).type;
                if (statusCode != HttpURLConnection.HTTP_OK) {
                  retryCount++;
                  SdkUtils.logMessage("LogFileUploader", "uploadFile", Log.WARN,
                      "SdkLog upload failed with status: %d",
                      statusCode);
                  continue;
                } else {
                  // uploadedBytes counts the compressed file size, read before the rename.
                  lastTimestampUploaded = timestamp;
                  uploadedPoints += newlineCount;
                  uploadedFiles++;
                  totalUploads++;
                  uploadedBytes += currentFile.length();
                  // The uploaded_ prefix makes the skip scan pass the file later; if the rename
                  // fails it is only logged and the file stays eligible for upload.
                  if (!currentFile.renameTo(new File(rootFile,
                      SdkUtils.startStringBuilder("uploaded_").append(currentFile.getName())
                          .toString()))) {
                    SdkUtils.logMessage("LogFileUploader", "uploadFile", Log.WARN,
                        SdkUtils.startStringBuilder("Unable to rename Current file:")
                            .append(currentFile.getName()).toString());
                  }
                  break;
                }
              }
              // Three failed attempts give RETRY, which is returned and leaves remaining files and
              // levels for a later run.
              if (retryCount >= 3) {
                status = GallevoWorker.RunOutcome.RETRY;
              } else {
                status = GallevoWorker.RunOutcome.SUCCESS;
              }
            }
          if (cancellable.isCancelled()) {
            return GallevoWorker.RunOutcome.FAILURE;
          }
          if (status != GallevoWorker.RunOutcome.SUCCESS) {
            return status;
          }
        }
      }
      // Logged only when points were counted, so levels whose files each held one entry log
      // nothing.
      if (uploadedPoints > 0) {
        SdkUtils.logMessage("LogFileUploader", "uploadLog", Log.DEBUG,
            "Uploaded Log data: points: %d  files: %d  bytes: %d  lastTimestampUploaded: %d "
                + " for Level %s ",
            uploadedPoints, uploadedFiles, uploadedBytes, lastTimestampUploaded, level.name());
      }
    }
    return GallevoWorker.RunOutcome.SUCCESS;
  }

  public LogFileUploader(Context context, String userId) {
    // The user id is sent as the uploaded-by value in each payload header.
    uploadedBy = userId;
    this.context = context;
  }
}
