/*
 * Requests activity-recognition updates through the manager's API client and has them delivered as
 * broadcasts to UserActivityReceiver. If the client is null or not connected, run clears the
 * manager's started flag and returns without making a request. Otherwise it builds the broadcast
 * intent if there is none yet, requests updates, and passes the pending result to the failure
 * reporter. It then marks updates active and runs one refresh if one was deferred.
 */
package app.detection;

import app.util.SdkUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.ActivityRecognition;
import com.gallevo.sdk.receiver.UserActivityReceiver;

/**
 * Runnable task for activity updates request.
 */
public class ActivityUpdateTask implements Runnable {

    public final UserActivityManager manager;

    /**
     * Creates Activity Update Task.
     * @param manager manager instance executing this task.
     */
    public ActivityUpdateTask(final UserActivityManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.client == null) {
            manager.started = false;
            return;
        }
        if (!manager.client.isConnected()) {
            manager.started = false;
            return;
        }
        SdkUtils.logMessage("UserActivityManager", "run", Log.DEBUG, "Connected for activity updates", new Object[0]);
        // Create the broadcast intent for activity updates once.
        if (manager.pendingIntent == null) {
            Context context = manager.context;
            manager.pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, UserActivityReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The interval is given in milliseconds, so 60000L asks for an update about once a minute.
        PendingResult result = ActivityRecognition.ActivityRecognitionApi
            .requestActivityUpdates(
                manager.client,
                60000L,
                manager.pendingIntent);
        GooglePlayHelper.reportFailure(result, "UserActivityManager.requestActivityUpdates");
        manager.updatesActive = true;
        // deferred is cleared before refreshActivityUpdates runs, so one deferred request triggers
        // exactly one refresh here.
        if (manager.deferred) {
            manager.deferred = false;
            manager.refreshActivityUpdates();
        }
    }
}
