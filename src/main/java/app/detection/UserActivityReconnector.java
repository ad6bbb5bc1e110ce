/*
 * Handles a failed connection to the activity-detection service. It logs and reports the failure,
 * then stops the manager's activity updates. After that it either consumes the manager's deferred
 * flag or, when the flag is clear, posts a FlagGatedTask for the manager on the callback handler
 * after 60 seconds.
 */
package app.detection;

import android.util.Log;

import app.util.SdkUtils;
import com.google.android.gms.common.ConnectionResult;

public class UserActivityReconnector implements Runnable {
    public final ConnectionResult connectionResult;
    public final UserActivityManager manager;

    @Override
    public void run() {
        SdkUtils.logMessage("UserActivityManager", "run", Log.DEBUG, String.format(UserActivityReconnector.class.getName() + ": " + "Connection to %s failed: %s", new Object[] {"UserActivity services", this.connectionResult.toString()}), new Object[0]);
        ErrorReporter.report(new RuntimeException(SdkUtils.startStringBuilder("Activity Detector Connection Failed - ").append(this.connectionResult.toString()).toString()));
        this.manager.stopActivityUpdates();
        // A set deferred flag is cleared and suppresses the retry for this failure only.
        if (this.manager.deferred) {
            this.manager.deferred = false;
        } else {
            SdkUtils.postDelayedWithSessionId(this.manager.context, new FlagGatedTask(this.manager), 60000L, ThreadHandlers.callbackHandler);
        }
    }

    public UserActivityReconnector(UserActivityManager manager, ConnectionResult connectionResult) {
        this.manager = manager;
        this.connectionResult = connectionResult;
    }
}
