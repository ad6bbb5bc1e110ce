package app.detection;

/**
 * Why a trip ended, as passed to the native trip processor (code).
 */
public enum TripEndReason {
  OTHER(0),
  MANUAL(1),
  WALKING(2),
  TIMEOUT(3);

  public final int code;

  TripEndReason(int code) {
    this.code = code;
  }
}
