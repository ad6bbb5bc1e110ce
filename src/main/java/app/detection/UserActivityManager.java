package app.detection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallevo.sdk.receiver.UserActivityReceiver;

/**
 * Connects to Google Play services to start and stop user activity updates.
 */
public class UserActivityManager implements c.d.a.a.b.a.e_2.b_2, c.d.a.a.b.a.e_2.c_2 {

    public c.d.a.a.b.a.e_2 client;

    public boolean started = false;
    public boolean updatesActive;

    public boolean deferred;
    public Context context;
    public PendingIntent pendingIntent;

    /**
     * Builds and connects a client for activity updates.
     *
     * @return always true.
     */
    public final boolean startActivityUpdates() {

        c.d.a.a.b.b.x.a();

        c.d.a.a.b.a.e_2.a_2 builder = new c.d.a.a.b.a.e_2.a_2(this.context);

        builder.a((c.d.a.a.b.a.a_2) c.d.a.a.g.a_2.c_4);
        builder.a((c.d.a.a.b.a.e_2.b_2) this);
        builder.a((c.d.a.a.b.a.e_2.c_2) this);

        this.client = builder.a();
        this.client.b();

        c.d.a.a.b.b.x.a("UserActivityManager", "doStartActivityUpdates", 3, "Connecting for Activity Updates", new Object[0]);

        return true;
    }

    /**
     * Removes activity updates if connected and disconnects the client.
     */
    public final void stopActivityUpdates() {

        // With no client there is nothing to stop, so a repeated stop returns here.
        if (this.client == null) {
            return;
        }

        c.d.a.a.b.b.x.a();

        if (this.client.d()) {
            c.d.a.a.f.l_2 activityRecognitionApi = c.d.a.a.g.a_2.d;
            c.d.a.a.b.a.e_2 connectedClient = this.client;
            // Rebuilt from request code 0 and the receiver class. PendingIntent matching depends
            // on these, so they must equal those used when requesting updates.
            if (this.pendingIntent == null) {
                this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(this.context, UserActivityReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            GooglePlayHelper.reportFailure(activityRecognitionApi.a(connectedClient, this.pendingIntent), "UserActivityManager.removeActivityUpdates");
        }

        // The client is disconnected and cleared even when it was not connected, so the next
        // refresh builds a new one.
        this.client.c();
        this.client = null;
        this.pendingIntent = null;
        this.updatesActive = false;

        c.d.a.a.b.b.x.a("UserActivityManager", "doStopActivityUpdates", 3, "Stopped Activity Updates", new Object[0]);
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
            // While a start is pending, a refresh only notes that it was requested.
            this.deferred = true;
            return;
        }

        if (this.client == null) {
            // Without the permission, any already registered intent is cancelled instead of
            // starting a client. FLAG_NO_CREATE returns null when none exists.
            if (!AndroidApiHelper.hasActivityRecognition(this.context)) {
                c.d.a.a.b.b.x.a("UserActivityManager", "stopActivityUpdates", 3, "Activity permission denied, cancelling pending intent to stop updates.", new Object[0]);
                PendingIntent activityUpdateIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(this.context, UserActivityReceiver.class), PendingIntent.FLAG_NO_CREATE);
                if (activityUpdateIntent != null) {
                    activityUpdateIntent.cancel();
                } else {
                    c.d.a.a.b.b.x.a("UserActivityManager", "stopActivityUpdates", 3, "No pending intent found for cancelling updates.", new Object[0]);
                }
                this.started = false;
                this.pendingIntent = null;
                this.updatesActive = false;
                return;
            }

            // Until updatesActive becomes true, later refreshes hit the early return above and
            // only set deferred.
            this.deferred = true;
            this.started = true;
            startActivityUpdates();
            return;
        }

        // With an existing client, a refresh stops updates.
        this.started = false;
        stopActivityUpdates();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The follow-up work is posted. Threads waiting on sessionLock are woken on success, and
        // on failure below.
        ThreadHandlers.postToHandler(context, new ActivityUpdateTask(this));
        synchronized (GallevoImpl.sessionLock) {
            GallevoImpl.sessionLock.notifyAll();
        }
    }

    @Override
    public void onConnectionFailed(c.d.a.a.b.a_2 connectionResult) {
        // The failure is handled on the handler, and waiters are woken just as on success.
        ThreadHandlers.postToHandler(context, new UserActivityReconnector(this, connectionResult));
        synchronized (GallevoImpl.sessionLock) {
            GallevoImpl.sessionLock.notifyAll();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        ThreadHandlers.postToHandler(context, new UserActivityLogTask(this, i));
    }

}
