package app.detection;

/**
 * Result of a native trip processor call: 0 is success, anything else an error.
 */
public enum ResultCode {
  SUCCESS(0),
  ERROR(1);

  public final int code;

  ResultCode(int code) {
    this.code = code;
  }

  public static ResultCode fromCode(int code) {
    return code == SUCCESS.code ? SUCCESS : ERROR;
  }
}
