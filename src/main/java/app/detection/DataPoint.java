package app.detection;

/**
 * Anything that carries a timestamp and can be kept in time order.
 */
public interface DataPoint {
  long getTimestamp();
}
