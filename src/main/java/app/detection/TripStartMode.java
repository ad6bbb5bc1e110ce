package app.detection;

/**
 * How a trip was started, as passed to the native trip processor (code).
 */
public enum TripStartMode {
  AUTO(0),
  MANUAL(1);

  public final int code;

  TripStartMode(int code) {
    this.code = code;
  }
}
