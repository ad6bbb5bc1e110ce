/*
 * Manages a Google Play services client for activity recognition updates. refreshActivityUpdates
 * toggles it: with no client it builds and connects one; with a client it removes updates and
 * disconnects. The connection callbacks post follow-up tasks through ThreadHandlers and wake
 * threads waiting on GallevoImpl.sessionLock. The flags started, updatesActive and deferred decide
 * whether a refresh acts at once or is only recorded.
 */
package app.detection;

import app.util.SdkUtils;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionApi;

import com.gallevo.sdk.receiver.UserActivityReceiver;

/**
 * Connects to Google Play services to start and stop user activity updates.
 */
public class UserActivityManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public GoogleApiClient client;

    /**
     * Set when a start is requested; while it is set and updatesActive is false, refresh calls are
     * only recorded in deferred.
     */
    public boolean started = false;
    /**
     * Cleared by stopActivityUpdates and by the permission-denied path; this class never sets it
     * to true.
     */
    public boolean updatesActive;

    /**
     * Set whenever a refresh is requested; this class never clears it.
     */
    public boolean deferred;
    public Context context;
    /**
     * Built lazily in stopActivityUpdates and set back to null whenever updates stop.
     */
    public PendingIntent pendingIntent;

    /**
     * Builds and connects a client for activity updates.
     *
     * @return always true.
     */
    public final boolean startActivityUpdates() {

        // The thread check runs before any client is built.
        SdkUtils.ensureOnWorkerThread();

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.context);

        builder.addApi(ActivityRecognition.API);
        builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        builder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);

        this.client = builder.build();
        // connect returns at once; the outcome arrives later through onConnected or
        // onConnectionFailed, so this method returns before any updates exist.
        this.client.connect();

        SdkUtils.logMessage("UserActivityManager", "doStartActivityUpdates", Log.DEBUG, "Connecting for Activity Updates", new Object[0]);

        return true;
    }

    /**
     * Removes activity updates if connected and disconnects the client.
     */
    public final void stopActivityUpdates() {

        if (this.client == null) {
            return;
        }

        // The thread check comes after the null check, so a call with no client returns on any
        // thread.
        SdkUtils.ensureOnWorkerThread();

        if (this.client.isConnected()) {
            ActivityRecognitionApi activityRecognitionApi = ActivityRecognition.ActivityRecognitionApi;
            GoogleApiClient connectedClient = this.client;
            // Rebuilds the broadcast intent for UserActivityReceiver with request code 0 when none
            // is cached, since removal needs a PendingIntent matching the one used for the
            // request.
            if (this.pendingIntent == null) {
                this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(this.context, UserActivityReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            GooglePlayHelper.reportFailure(activityRecognitionApi.removeActivityUpdates(connectedClient, this.pendingIntent), "UserActivityManager.removeActivityUpdates");
        }

        // Disconnects even when not connected, then resets all state so the next refresh builds a
        // new client.
        this.client.disconnect();
        this.client = null;
        this.pendingIntent = null;
        this.updatesActive = false;

        SdkUtils.logMessage("UserActivityManager", "doStopActivityUpdates", Log.DEBUG, "Stopped Activity Updates", new Object[0]);
    }

    public UserActivityManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Starts activity updates when no client exists and stops them otherwise.
     * While a start is still pending, the request is only remembered.
     */
    public void refreshActivityUpdates() {

        // If we are deferring updates and we are not currently updating
        if (this.started && !this.updatesActive) {
            // E.g. a second refresh that arrives after startActivityUpdates but before
            // updatesActive becomes true lands here, and neither starts nor stops updates.
            this.deferred = true;
            return;
        }

        if (this.client == null) {
            if (!AndroidApiHelper.hasActivityRecognition(this.context)) {
                SdkUtils.logMessage("UserActivityManager", "stopActivityUpdates", Log.DEBUG, "Activity permission denied, cancelling pending intent to stop updates.", new Object[0]);
                // FLAG_NO_CREATE returns an existing matching PendingIntent or null, so this never
                // creates one just to cancel it.
                PendingIntent activityUpdateIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(this.context, UserActivityReceiver.class), PendingIntent.FLAG_NO_CREATE);
                if (activityUpdateIntent != null) {
                    activityUpdateIntent.cancel();
                } else {
                    SdkUtils.logMessage("UserActivityManager", "stopActivityUpdates", Log.DEBUG, "No pending intent found for cancelling updates.", new Object[0]);
                }
                this.started = false;
                this.pendingIntent = null;
                this.updatesActive = false;
                return;
            }

            // With permission present, the request is marked both deferred and started before the
            // client connects.
            this.deferred = true;
            this.started = true;
            startActivityUpdates();
            return;
        }

        // A client already exists, so this refresh stops updates; e.g. the first call starts
        // updates, and a later call once updatesActive is true stops them.
        this.started = false;
        stopActivityUpdates();
    }

    @Override
    public void onConnected(Bundle bundle) {
        ThreadHandlers.postToHandler(context, new ActivityUpdateTask(this));
        // notifyAll needs the monitor held; it wakes every thread waiting on sessionLock.
        synchronized (GallevoImpl.sessionLock) {
            GallevoImpl.sessionLock.notifyAll();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failure is posted as well, and waiters are woken just as on success, so they are
        // released whether the connection succeeds or fails.
        ThreadHandlers.postToHandler(context, new UserActivityReconnector(this, connectionResult));
        synchronized (GallevoImpl.sessionLock) {
            GallevoImpl.sessionLock.notifyAll();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension only posts a task; unlike the other callbacks it does not notify sessionLock.
        ThreadHandlers.postToHandler(context, new UserActivityLogTask(this, i));
    }

}
