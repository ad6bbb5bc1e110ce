package app.detection;

import com.gallevo.sdk.data.GPS;

import java.util.List;

/**
 * Top estimated speed over a list of GPS points.
 */
public class SpeedCalculator {
  public final List<GPS> points;

  public SpeedCalculator(List<GPS> points) {
    this.points = points;
  }

  /**
   * NaN for an empty list.
   */
  public double getMaxSpeed() {
    double max = Double.NaN;
    for (GPS gps : points) {
      if (Double.isNaN(max) || gps.estimatedSpeed > max) {
        max = gps.estimatedSpeed;
      }
    }
    return max;
  }
}
