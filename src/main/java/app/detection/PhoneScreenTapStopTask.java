/*
 * Runnable that removes the owner's touch overlay. If the TripManager has a TouchListener that
 * holds an overlay view, the view is removed through the window manager and the reference is
 * cleared. The owner's listener is then set to null. When there is no listener, nothing happens.
 */
package app.detection;

import android.util.Log;
import android.view.WindowManager;
import app.util.SdkUtils;

public class PhoneScreenTapStopTask implements Runnable {
  public final TripManager owner;

  public PhoneScreenTapStopTask(TripManager parent) {
    this.owner = parent;
  }

  @Override
  public void run() {
    TouchListener touchListener = owner.stateReceiver;
    if (touchListener != null) {
      if (touchListener.overlayView != null) {
        WindowManager windowManager =
            (WindowManager) touchListener.context.getSystemService("window");
        if (windowManager != null) {
          windowManager.removeView(touchListener.overlayView);
          SdkUtils.logMessage("PhoneScreenTapManager", "stop", Log.DEBUG,
              "Stopping PhoneScreenTap updates");
        } else {
          SdkUtils.logMessage("PhoneScreenTapManager", "stop", Log.DEBUG,
              "Unable to stop tap manager; WindoManager is null");
        }
        // The overlay reference is cleared even when the window manager was null.
        touchListener.overlayView = null;
      }
      owner.stateReceiver = null;
    }
  }
}
