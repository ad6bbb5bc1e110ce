package app.detection;

import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.util.SdkUtils;

/**
 * Puts a 1x1 touch-watching overlay on the window so that screen taps during a trip reach the
 * owner's TouchListener; the overlay is removed again by PhoneScreenTapStopTask. Runs on the main
 * looper.
 */
public class TapOverlayStarter implements Runnable {
  public final TripManager owner;

  public TapOverlayStarter(TripManager parent) {
    this.owner = parent;
  }

  @Override
  public void run() {
    TouchListener touchListener = owner.stateReceiver;
    // Nothing to do once the listener is gone or while an overlay is already shown.
    if (touchListener == null || touchListener.overlayView != null) {
      return;
    }
    WindowManager windowManager =
        (WindowManager) touchListener.context.getSystemService("window");
    if (windowManager == null) {
      SdkUtils.logMessage("PhoneScreenTapManager", "start", Log.DEBUG,
          "Unable to start tap manager; WindoManager is null");
      return;
    }
    int type = Build.VERSION.SDK_INT >= 26
        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        : WindowManager.LayoutParams.TYPE_PHONE;
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1, type,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
        PixelFormat.TRANSLUCENT);
    params.gravity = Gravity.START | Gravity.TOP;
    View view = new View(touchListener.context);
    view.setOnTouchListener(touchListener);
    try {
      windowManager.addView(view, params);
    } catch (RuntimeException e) {
      // Without the overlay permission the window is refused; taps are then not recorded.
      SdkUtils.logMessage("PhoneScreenTapManager", "start", Log.DEBUG,
          "Unable to add tap overlay: " + e.getMessage());
      return;
    }
    touchListener.overlayView = view;
    SdkUtils.logMessage("PhoneScreenTapManager", "start", Log.DEBUG, "Started PhoneScreenTap updates");
  }
}
