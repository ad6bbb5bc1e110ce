package app.detection;

import app.util.SdkUtils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Result callback for a Play services request: a request that ends without success is logged
 * with the caller's name and the status message.
 */
public class FailureStatus implements ResultCallback<Status> {
    public final String caller;

    public FailureStatus(String caller) {
        this.caller = caller;
    }

    @Override
    public void onResult(@NonNull Status status) {
        if (!status.isSuccess()) {
            SdkUtils.logMessage("GooglePlayApiHelper", "onResult", Log.DEBUG, "%s failed with status %d: %s",
                    new Object[]{caller, status.getStatusCode(), status.getStatusMessage()});
        }
    }
}
