/*
 * Reports whether an operation succeeded, with an SdkError and a message on failure. success()
 * leaves both null, and error() sets both. Because ResultStatus is private, other classes use the
 * factories and isSuccess().
 */
package app.trip;

public class OperationResult {

  private enum ResultStatus {
    SUCCESS,
    ERROR
  }

  public OperationResult(ResultStatus status, SdkError error, String message) {
    this.status = status;
    this.error = error;
    this.message = message;
  }

  public ResultStatus status;

  public SdkError error;
  public String message;

  public static OperationResult success() {
    return new OperationResult(ResultStatus.SUCCESS, null, null);
  }

  public static OperationResult error(SdkError error, String message) {
    return new OperationResult(ResultStatus.ERROR, error, message);
  }

  public boolean isSuccess() {
    return status == ResultStatus.SUCCESS;
  }
}
