/*
 * Holds a 29-tap symmetric smoothing kernel, one 29-sample sliding window for each of x, y and z,
 * and the timestamp of the last sample. The kernel length matches the window capacity. The
 * constructor sets the timestamp to -1, and resetWindows swaps in three empty windows.
 */
package app.detection;

/**
 * Symmetric 29-tap smoothing kernel with 29-sample windows for x, y and z values.
 */
public class AccelerometerSmoother {

  public static final float[] SMOOTHING_KERNEL = new float[]{ -.005104f, -.0064924f, -.0089983f, -.0104089f, -.0096150f, -.0055349f, .0026414f, .0152066f, .0317737f, .0512001f, .0717052f, .0910687f, .1069919f, .1174646f, .1211156f, .1174646f, .1069919f, .0910687f, .0717052f, .0512001f, .0317737f, .0152066f, .0026414f, -.0055349f, -.0096150f, -.0104089f, -.0089983f, -.0064924f, -.005104f };

  public SlidingPointsWindow<Float> xWindow;
  public SlidingPointsWindow<Float> yWindow;
  public SlidingPointsWindow<Float> zWindow;

  /**
   * Starts at -1 from the constructor; resetWindows leaves it untouched.
   */
  public long lastTimestamp;

  public AccelerometerSmoother() {
    lastTimestamp = -1;
    resetWindows();
  }

  public final void resetWindows() {
    xWindow = new SlidingPointsWindow<Float>(29, Float.class);
    yWindow = new SlidingPointsWindow<Float>(29, Float.class);
    zWindow = new SlidingPointsWindow<Float>(29, Float.class);
  }
}
