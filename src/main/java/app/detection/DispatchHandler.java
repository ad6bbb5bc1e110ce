package app.detection;

import app.util.SdkUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that dispatches a message only when its arg1 matches the hash of the current
 * session id, and then notifies a {@link DispatchAwareRunnable} callback.
 */
public class DispatchHandler extends Handler {

    public DispatchHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        String sessionId = SdkUtils.getCurrentSessionId();
        // A message runs only when arg1 equals the current session id's hashCode. With no session
        // id, every message is dropped.
        if (sessionId != null && sessionId.hashCode() == msg.arg1) {
            super.dispatchMessage(msg);
        }

        // afterDispatch runs whether or not the message itself was dispatched.
        Runnable callback = msg.getCallback();
        if (callback instanceof DispatchAwareRunnable) {
            ((DispatchAwareRunnable)callback).afterDispatch();
        }
    }
}
