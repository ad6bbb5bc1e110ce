/*
 * Runtime exception that records no stack trace and ignores causes passed to initCause, returning
 * itself unchanged.
 */
package app.detection;

public class StacklessException extends RuntimeException {
  @Override
  public synchronized Throwable fillInStackTrace() {
    return this;
  }
  @Override
  public synchronized Throwable initCause(Throwable cause) {
    return this;
  }
}
