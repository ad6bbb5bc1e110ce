/*
 * Character limits that SdkLogEntry uses to truncate its class, method and message strings.
 */
package app.detection;

public class LogConstants {
  public final static int COMPONENT_CLASS_MAX_LEN = 64;
  public final static int COMPONENT_METHOD_MAX_LEN = 64;
  public final static int MESSAGE_MAX_LEN = 128;

}
