/*
 * A single SDK log record. The first constructor truncates the class and method names to 64
 * characters and the message to 128, trims the message, and stamps the process id and current
 * time. The second constructor rebuilds a record from JSON using the same LogField keys that
 * toJson writes. The json string is filled only when toJson is called, and it stays null until
 * then.
 */
package app.detection;

import android.os.Process;
import android.util.Log;
import app.util.SdkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.gallevo.sdk.detection.Clock;

public class SdkLogEntry {
  public final long timestamp;
  public final String componentClass;
  public final String componentMethod;
  public final String message;
  public final int processId;
  public String json;

  /**
   * One key table serves both writing and parsing, so the JSON produced by toJson can be read back
   * by the JSON constructor.
   */
  private static enum LogField {
    COMPONENT_CLASS("component_class") ,
    COMPONENT_METHOD("component_method") ,
    TIMESTAMP("timestamp"),
    MESSAGE("message"),
    PROCESS_ID("process_id");

    public final String key;

    LogField(String key) {
      this.key = key;
    }
  }

  public SdkLogEntry(String message, String componentClass, String componentMethod) {
    this.componentClass = componentClass.substring(0, Math.min(componentClass.length(),
        LogConstants.COMPONENT_CLASS_MAX_LEN));
    this.componentMethod = componentMethod.substring(0, Math.min(componentMethod.length(),
        LogConstants.COMPONENT_METHOD_MAX_LEN));
    // Truncation happens before trim. A 130-character message keeps its first 128 characters and
    // then loses leading and trailing whitespace, so it may end up shorter than 128. A null
    // argument throws a NullPointerException at length().
    this.message = message.substring(0, Math.min(message.length(),
        LogConstants.MESSAGE_MAX_LEN)).trim();
    this.processId = Process.myPid();
    this.timestamp = Clock.now();
  }

  /**
   * No truncation is applied here. getString, getInt and getLong throw JSONException when a key is
   * missing or has the wrong type.
   */
  public SdkLogEntry(JSONObject object) throws JSONException {
    this.componentClass = object.getString(LogField.COMPONENT_CLASS.key);
    this.componentMethod = object.getString(LogField.COMPONENT_METHOD.key);
    this.message = object.getString(LogField.MESSAGE.key);
    this.processId = object.getInt(LogField.PROCESS_ID.key);
    this.timestamp = object.getLong(LogField.TIMESTAMP.key);
  }

  /**
   * On a JSONException the error is logged and reported, and json keeps whatever value it had
   * before.
   */
  public final void toJson() {
    JSONObject jsonMessage = new JSONObject();
    try {
      jsonMessage.put(LogField.TIMESTAMP.key, this.timestamp);
      jsonMessage.put(LogField.COMPONENT_CLASS.key, this.componentClass);
      jsonMessage.put(LogField.COMPONENT_METHOD.key, this.componentMethod);
      jsonMessage.put(LogField.PROCESS_ID.key, this.processId);
      jsonMessage.put(LogField.MESSAGE.key, this.message);
    } catch (JSONException ex) {
      SdkUtils.logMessage("SdkLogEntry", "getJson", Log.DEBUG, new StringBuilder()
          .append("Exception occurred when trying to convert SdkLog to JSON: ")
          .append(ex.getMessage()).toString());
      ErrorReporter2.report(ex);
      jsonMessage = null;
    }

    if (jsonMessage != null) {
      // Any newline in the serialized text is replaced by a space, so the stored record stays on a
      // single line.
      json = jsonMessage.toString().replace('\n', ' ');
    }
  }
}
