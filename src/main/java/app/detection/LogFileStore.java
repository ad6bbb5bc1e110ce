/*
 * Stores queued log entries per level as newline-delimited JSON in a current.txt under
 * files/com.gallevo.sdk/<trackingId>/log/<level name>, gzipping full files into archives named by
 * clock time. flushQueue drains pendingEntries, then under the level's lock aligns the file's
 * header line with a fresh LogHeader, writes it into an empty file and appends entries up to
 * 256000 bytes, archiving whenever entries remain. rotateIfNeeded archives under the same lock,
 * and readHeader removes files lacking a usable header.
 */
package app.detection;

import android.content.Context;

import org.json.JSONObject;
import org.json.JSONException;
import app.common.ui.messages.ErrorDialogs;
import app.util.SdkUtils;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.utilities.GallevoContentProvider;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class LogFileStore {

  // Appends entries from startIdx on; returns the index of the first entry not written, or -1 on error.
  public final int appendEntries(File file, int startIdx, List<SdkLogEntry> entries) {
    int i = startIdx;
    try {
      long size = file.length();
      for (; i < entries.size(); i++) {
        SdkLogEntry entry = entries.get(i);

        // Rough accounting for memory used with newline charecter.
        if (entry.json == null) entry.toJson();
        // Each entry is charged its JSON bytes plus 2; one whose json stays null costs nothing,
        // writes nothing and still advances i.
        long bytes = entry.json == null ? 0 : entry.json.getBytes().length + 2;
        size += bytes;
        // Checked before writing, so a crossing entry waits for the next file: 255900 bytes on
        // disk plus a 150-byte entry gives 256052, and i is returned.
        if (size > 256000L) {
          return i;
        }

        // A writer per entry means entries written before an IOException stay on disk although -1
        // is returned.
        FileWriter fileWriter = new FileWriter(file, true);
        BufferedWriter out = new BufferedWriter(fileWriter);
        try {
          if (entry.json == null) entry.toJson();
          if (entry.json != null) {
            out.write(entry.json);
            out.write('\n');
          }
          out.flush();
        } finally {
          try {
            out.close();
          } catch (IOException e) {
            // Ignore.
          }
        }
      }
    } catch (IOException e) {
      ErrorReporter2.report(e);
      return -1;
    }

    return i;
  }

  // Reads the header line of the file, deleting the file if it has no valid header.
  public final LogHeader readHeader(File current) throws IOException {
    String fileStr = SdkUtils.readStreamAsString(new FileInputStream(current));
    int index = 0;
    LogHeader handler = null;
    if (fileStr.length() > 0) {
      index = fileStr.indexOf('\n');
      if (index == -1) {
        current.delete();
        return null;
      }

      String firstLine = fileStr.substring(0, index);
      try {
        if (firstLine.length() > 0) {
          handler = new LogHeader(new JSONObject(firstLine));
        }
      } catch (JSONException e) {
        ErrorReporter2.report(e);
        current.delete();
        return null;
      }
    }

    // Reached for an empty file or an empty first line; both are deleted too.
    if (handler == null) {
      current.delete();
      return null;
    }

    return handler;
  }

  public static File getSdkDir(Context context, String trackingId) {
    File sdkDir = new File(context.getFilesDir(), "com.gallevo.sdk");
    // Gives files/com.gallevo.sdk/<trackingId>, with log/<level name> below it.
    return new File(ErrorDialogs.joinPath(new StringBuilder().append(sdkDir), File.separator, trackingId));
  }

  public static File getLogDir(Context context, String trackingId, LogLevel level) {
    File sdkDir = getSdkDir(context, trackingId);
    File logDir = new File(sdkDir, "log");

    return new File(logDir, level.name());
  }

  // Compresses the file in place and renames it after the current time.
  public static void archiveFile(File file) throws IOException {
    // Millisecond clock time plus .txt is the name LogFileUploader.getFileTimestamp parses back.
    File archiveFile = new File(file.getParent(), Clock.currentTimeMillis() + ".txt");

    byte[] contents = SdkUtils.readStreamAsString(new FileInputStream(file)).getBytes();
    byte[] zippedContents = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      GZIPOutputStream gzipos = new GZIPOutputStream(baos);
      gzipos.write(contents);
      gzipos.close();
      baos.close();
      zippedContents = baos.toByteArray();
    } catch (IOException e) {
    }
    // The file is overwritten with gzip bytes before renaming, so a failed rename leaves
    // compressed data under the old name.
    SdkUtils.writeBytesToFile(file, zippedContents, false);

    if (!file.renameTo(archiveFile)) {
      ErrorReporter.report(SdkUtils.startStringBuilder(
          "Unable to rename current file to " + archiveFile.getName()).toString());
    }
  }

  // Archives the current file once it holds a header and at least one entry.
  public static void rotateIfNeeded(Context context, String trackingId, LogLevel logLevel) {
    File logDir = getLogDir(context, trackingId, logLevel);
    if (!logDir.exists()) return;

    File current = new File(logDir, "current.txt");

    // flushQueue holds this lock for its whole write loop, so rotation cannot archive a file
    // mid-flush.
    synchronized (logLevel.lock) {
      if (current.exists()) {
        try {
          String contents = SdkUtils.readStreamAsString(new FileInputStream(current));
          int numLines = 0;
          for (int i = 0; i < contents.length(); i++) {
            // Stops at the second line break: "H\nE\n" counts 2 and is archived, while a
            // header-only "H\n" counts 1 and stays.
            if (contents.charAt(i) == '\n' && ++numLines > 1) break;
          }
          if (numLines > 1) archiveFile(current);
        } catch (IOException e) {
          ErrorReporter2.report(e);
        }
      }
    }
  }

  public void flushQueue(LogLevel logLevel) {
    // Falls back to the GallevoImpl context when the provider context is null.
    Context context = GallevoContentProvider.appContext;
    if (context == null) {
      ErrorReporter2.report(new RuntimeException("ContentProvider context is null"));
      GallevoImpl sInstance = GallevoImpl.sInstance;
      if (sInstance != null) {
        context = sInstance.getContext();
      } else {
        return;
      }
    }
    if (context == null) return;
    SdkPreferences pref = SdkPreferences.getInstance(context);

    String trackingId = pref.getDriverId();
    File logDir = getLogDir(context, trackingId, logLevel);
    if (!logDir.exists()) {
      logDir.mkdirs();
    }
    // Returning before the drain keeps pending entries queued when mkdirs fails.
    if (!logDir.exists()) return;

    File current = new File(logDir, "current.txt");

    LogHeader currentHeader = new LogHeader(context);

    List<SdkLogEntry> messages = null;
    // Copy and clear under the list's monitor, so producers wait only briefly and later entries
    // await the next flush.
    synchronized (logLevel.pendingEntries) {
      if (logLevel.pendingEntries.size() > 0) {
        messages = new ArrayList<>(logLevel.pendingEntries);
        logLevel.pendingEntries.clear();
      }
    }
    if (messages == null) return;

    synchronized (logLevel.lock) {
      long fileSize = current.length();
      // Disk is checked only when the cached header is unset or changed; a file whose stored
      // header differs is archived, while readHeader deletes one without a valid header.
      if (logLevel.handler == null || !currentHeader.equals(logLevel.handler)) {
        try {
          if (fileSize > 0 && !currentHeader.equals(readHeader(current)) && current.exists()) {
            LogFileStore.archiveFile(current);
          }
        } catch (IOException e) {
          ErrorReporter2.report(e);
          return;
        }
        logLevel.handler = currentHeader;
      }

      int pos = 0;
      // With 3 entries and room for 2: pos becomes 2, the file is archived, the next pass writes a
      // new header plus entry 2, and pos 3 ends the loop.
      while (pos < messages.size()) {
        fileSize = current.length();
        // File.length() is 0 after archiving moves the file away, so a header is written again.
        if (fileSize == 0) {
          boolean result = true;
          LogHeader header = logLevel.handler;
          try {
            FileWriter fileWriter = new FileWriter(current);
            BufferedWriter out = new BufferedWriter(fileWriter);
            try {
              header.writeTo(out);
              out.flush();
            } finally {
              try {
                out.close();
              } catch (IOException e) {
                // Ignore.
              }
            }
          } catch (IOException e) {
            result = false;
            ErrorReporter2.report(e);
          }

          // The drained entries are already out of the queue, so they are not written.
          if (!result) return;
        }

        pos = appendEntries(current, pos, messages);
        // On -1 the rest of the drained entries are not written.
        if (pos == -1) return;

        // Skip archiving if this was the last iteration.
        if (pos >= messages.size()) break;

        // Archive file if extra messages remain.
        try {
          archiveFile(current);
        } catch (IOException e) {
          ErrorReporter2.report(e);
          return;
        }
      }
    }
  }


}
