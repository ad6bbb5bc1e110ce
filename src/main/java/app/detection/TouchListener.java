/*
 * Records screen touches as PhoneScreenTap points. Each touch is stamped with the current clock
 * time, the display rotation and whether the event had a nonzero position. The tap is then posted
 * as a TouchTapTask, which stores and broadcasts it.
 */
package app.detection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.detection.Clock;

public class TouchListener implements View.OnTouchListener {

    public Context context;
    public View overlayView;

    public TouchListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Context getContext(TouchListener touchListener) {
        return touchListener.context;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        boolean hasPosition = false;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // This value is from the Surface.rotation constants.
        // Possible values are ROTATION_0 (natural), ROTATION_90 etc.
        // ROTATION_0 is default here.
        int rotation = Surface.ROTATION_0;
        // Without a WindowManager the rotation stays ROTATION_0.
        if (windowManager != null) {
            rotation = windowManager.getDefaultDisplay().getRotation();
        }
        // Only exactly (0,0) counts as no position; e.g. x=0, y=12.5 still sets hasPosition.
        if (event.getX() != 0.0f || event.getY() != 0.0f) {
            hasPosition = true;
        }
        long timestamp = Clock.currentTimestamp();
        PhoneScreenTap tap = new PhoneScreenTap(timestamp, rotation, hasPosition);
        // Storage and broadcast happen in the posted task, not inside this touch callback.
        ThreadHandlers.postToHandler(context, new TouchTapTask(this, tap));
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }
}
