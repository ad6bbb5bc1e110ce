package app.detection;

import android.content.Context;

import com.gallevo.sdk.detection.PublicApiMetricGenerator;

/**
 * When run, reports one getGallevoState call as a public API metric.
 */
public class StateMetricRunnable implements Runnable {

  public final Context context;

  public StateMetricRunnable(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    PublicApiMetricGenerator.sendEvent(context, "getGallevoState");
  }
}
