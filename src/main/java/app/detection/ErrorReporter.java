package app.detection;

/**
 * Wraps an error text in a RuntimeException so it can go to ErrorReporter2.
 */
public class ErrorReporter {

  public static void report(String errorEvent) {
    ErrorReporter2.report(new RuntimeException(errorEvent));
  }

  public static void report(Throwable e) {
    ErrorReporter2.report(e);
  }
}
