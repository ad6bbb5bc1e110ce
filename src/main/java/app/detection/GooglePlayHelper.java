/*
 * Helpers for Play services callbacks. One attaches a FailureStatus callback to a pending status
 * result. The other reports a suspended API connection by sending a suspension metric intent
 * through local broadcasts and logging a readable cause.
 */
package app.detection;

import app.util.SdkUtils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.gallevo.sdk.detection.PlayApiClientSuspendedMetricGenerator;

public class GooglePlayHelper {
    public static void reportFailure(PendingResult<Status> resultCallback, String str) {
        resultCallback.setResultCallback(new FailureStatus(str));
    }

    public static void handleConnectionSuspended(Context context, String callerClassName, long timeMilis, int cause) {
        String suspendCauseName = "Not connected";
        // Cause 1 maps to Service Disconnected and 2 to Network lost; any other value keeps Not
        // connected. The raw cause is still sent in the broadcast.
        if (cause == 1) {
            suspendCauseName = "Service Disconnected";
        } else if (cause == 2) {
            suspendCauseName = "Network lost";
        }
        LocalBroadcasts.getInstance(context).send(PlayApiClientSuspendedMetricGenerator.buildSuspensionIntent(cause, timeMilis, callerClassName));
        SdkUtils.logMessage("GooglePlayApiHelper", "handleOnConnectionSuspended", Log.DEBUG, "Connection suspended in %s, cause: %s", new Object[]{callerClassName, suspendCauseName});
    }
}
