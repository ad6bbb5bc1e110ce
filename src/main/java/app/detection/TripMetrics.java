/*
 * Has no state and only a no-argument constructor.
 */
package app.detection;

public class TripMetrics {

  public TripMetrics() {
  }
}
