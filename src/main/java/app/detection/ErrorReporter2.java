/*
 * Static hook that the log store and uploader hand caught throwables to.
 */
package app.detection;

public class ErrorReporter2 {
  public static void report(Throwable e) {
  }
}
