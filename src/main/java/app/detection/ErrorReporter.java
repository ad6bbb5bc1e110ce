package app.detection;

/**
 * Wraps an error text in a RuntimeException so it can go to ExceptionReporter.
 */
public class ErrorReporter {

  public static void report(String errorEvent) {
    ExceptionReporter.report(new RuntimeException(errorEvent));
  }
}
