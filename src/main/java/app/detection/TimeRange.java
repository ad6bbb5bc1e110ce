package app.detection;

/**
 * A time range in milliseconds, start and end included.
 */
public final class TimeRange {
  public final long start;
  public final long end;

  public TimeRange(long start, long end) {
    this.start = start;
    this.end = end;
  }
}
