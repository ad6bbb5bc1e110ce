/*
 * Manages a GoogleApiClient for the location services API; subclasses supply how updates are
 * removed and what to do once they start. startUpdates first broadcasts the location permission
 * state locally, then builds and connects a client only when none exists and permission is
 * granted. The connection callbacks post their work to a handler, and the success and failure
 * callbacks also wake threads waiting on a shared lock. stop records a pending stop while a client
 * exists but is not marked connected; otherwise it disconnects. teardown connects synchronously if
 * needed so updates can be removed, and every stop path ends by resetting client to null.
 */
package app.detection;

import app.util.SdkUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public abstract class LocationClient
implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public Context context;
    public GoogleApiClient client;

    /**
     * {@code true} if location services is connected. {@code false}
     * otherwise.
     */
    public boolean isConnected;

    /**
     * indicates a pending stop for {@link GoogleApiClient} connecting to location
     * services.
     */
    public boolean pendingStop;

    public LocationClient(final Context context) {
        // The application context is stored rather than the context passed in, so the stored value
        // outlives the caller's context.
        this.context = context.getApplicationContext();
    }

    public boolean start() {
        pendingStop = false;
        return startUpdates();
    }

    public final boolean startUpdates() {
        SdkUtils.ensureOnWorkerThread();
        if (client != null) {
            // Already connecting or connected.
            return false;
        }

        boolean permissionGranted = AndroidApiHelper.hasLocationPermission(context);

        // Notify others of the current location permission state.
        Intent intent = new Intent("com.gallevo.sdk.LOCATION_PERMISSION");
        // The broadcast is sent before the permission check returns, so listeners hear about both
        // the granted and the denied state.
        intent.putExtra("LOCATION_PERMISSION_STATE_EXTRA_KEY", permissionGranted);
        LocalBroadcasts.getInstance(context).sendBroadcast(intent);

        if (!permissionGranted) {
            return false;
        }

        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(context);
        apiClientBuilder.addApi(LocationServices.API);
        apiClientBuilder.addConnectionCallbacks(this);
        apiClientBuilder.addOnConnectionFailedListener(this);
        // client is assigned before connect, so a second startUpdates call returns false instead
        // of building another client.
        client = apiClientBuilder.build();
        client.connect();
        SdkUtils.logMessage("LocationManager", "doStart", Log.DEBUG, "Connecting for Location Updates.", new Object[0]);
        return true;
    }

    @Override
    public final void onConnected(final Bundle connectionHint) {
        // The work is posted to a handler, not run on the callback thread. Threads waiting on
        // GallevoImpl.insuranceLock are woken on both success and failure.
        ThreadHandlers.postToHandler(context, new LocationConnectRunnable(this));
        synchronized (GallevoImpl.insuranceLock) {
            GallevoImpl.insuranceLock.notifyAll();
        }
    }

    @Override
    public final void onConnectionFailed(final ConnectionResult result) {
        ThreadHandlers.postToHandler(context, new LocationConnectFailedTask(this, result));
        synchronized (GallevoImpl.insuranceLock) {
            GallevoImpl.insuranceLock.notifyAll();
        }
    }

    @Override
    public final void onConnectionSuspended(final int cause) {
        // A suspension posts its own task but, unlike the other two callbacks, does not notify
        // threads waiting on the lock.
        ThreadHandlers.postToHandler(context, new LocationEventTask(this, cause));
    }

    public abstract void removeLocationUpdates();

    public void stop() {
        // This path only sets pendingStop; stopUpdates is not called.
        if (client != null && !isConnected) {
            pendingStop = true;
            return;
        } else if (client == null) {
            // We did not connect earlier.
            // Connect here and call this method once again.
            if (start()) {
                // When start built a client, this second call finds client non-null; unless
                // isConnected has already been set, it only records pendingStop. If start returned
                // false, no client exists and nothing further happens.
                stop();
            }
            return;
        }
        stopUpdates();
    }

    public void teardown() {
        // Unlike stop, teardown blocks until a connection exists so that updates can be removed
        // right away.
        if (client == null || !isConnected) {
            if (!AndroidApiHelper.hasLocationPermission(context)) {
                // No location permission, nothing to connect.
                return;
            }
            SdkUtils.logMessage("LocationManager", "teardown", Log.DEBUG, "Blocking connect for Location Updates",
                    new Object[0]);
            if (client == null) {
                // A client built here has no connection callbacks or failure listener, unlike the
                // one that startUpdates builds.
                GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(context);
                apiClientBuilder.addApi(LocationServices.API);
                client = apiClientBuilder.build();
            }
            // blockingConnect waits on the calling thread until the connection succeeds or fails;
            // stopUpdates then calls removeLocationUpdates only if the client reports that it is
            // connected.
            client.blockingConnect();
        }
        stopUpdates();
    }

    public static boolean isPendingStop(LocationClient locationClient) {
        return locationClient.pendingStop;
    }

    /**
     * Returns the same value it stored, so the call can be used inside an expression.
     */
    public static boolean setPendingStop(LocationClient locationClient, boolean set) {
        locationClient.pendingStop = set;
        return set;
    }

    public static void stopUpdates(LocationClient locationClient) {
        locationClient.stopUpdates();
    }

    /**
     * Reconnects an existing client; otherwise it goes through startUpdates, which repeats the
     * permission check and broadcast.
     */
    public static void connectOrStart(LocationClient locationClient) {
        if (locationClient.client != null) {
            locationClient.client.connect();
        } else {
            locationClient.startUpdates();
        }
    }

    public final void stopUpdates() {
        SdkUtils.ensureOnWorkerThread();
        if (client == null) {
            /**
             * We never connected. Don't do anything.
             */
            return;
        }
        // removeLocationUpdates runs only on a live connection. disconnect and the reset of client
        // and isConnected happen either way, so the next startUpdates builds a fresh client.
        if (client.isConnected()) {
            removeLocationUpdates();
        }
        client.disconnect();
        client = null;
        isConnected = false;
        SdkUtils.logMessage("LocationManager", "doStop", Log.DEBUG, "Stopping Location Updates", new Object[0]);
    }

    public abstract void onUpdatesStarted();

    public static void scheduleRetry(LocationClient locationClient) {
        // Posts a RetryTask to the callback handler to run after 60000 ms, that is, one minute.
        SdkUtils.postDelayedWithSessionId(locationClient.context, new RetryTask(locationClient),
                60000L, ThreadHandlers.callbackHandler);
    }
}
