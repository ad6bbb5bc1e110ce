/*
 * Stand-in for a GoogleApiClient of Google Play services, built by ShadowGoogleApiClientBuilder. It connects
 * when each API added to it is one the stand-in serves (fused location, activity recognition), and fails with
 * API_UNAVAILABLE otherwise. connect() reports to the connection callbacks or failure listeners on the main
 * looper, where Play services calls them back; blockingConnect() answers at once. Its requests are served by
 * ShadowFusedLocationApi, ShadowActivityRecognitionApi and ShadowSettingsApi.
 */
package playservices;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationServices;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class StandInApiClient extends GoogleApiClient {
    private final List<Api<?>> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connecting;
    private volatile boolean connected;

    StandInApiClient(List<Api<?>> apis, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
        this.apis = apis;
        this.callbacks = callbacks;
        this.failedListeners = failedListeners;
    }

    private ConnectionResult result() {
        for (Api<?> api : apis) {
            if (api != LocationServices.API && api != ActivityRecognition.API) {
                return new ConnectionResult(ConnectionResult.API_UNAVAILABLE);
            }
        }
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    @Override
    public void connect() {
        if (connecting || connected) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            // a disconnect() in between calls the connection off
            if (!connecting) return;
            connecting = false;
            ConnectionResult result = result();
            connected = result.isSuccess();
            if (connected) {
                for (ConnectionCallbacks callback : callbacks) callback.onConnected(null);
            } else {
                for (OnConnectionFailedListener listener : failedListeners) listener.onConnectionFailed(result);
            }
        });
    }

    @Override
    public ConnectionResult blockingConnect() {
        ConnectionResult result = result();
        connected = result.isSuccess();
        return result;
    }

    @Override
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        // The timeout is ignored in this stub, unlike in Play services, where blockingConnect
        // waits at most that long; here the check against the served APIs returns at once anyway.
        return blockingConnect();
    }

    @Override
    public void disconnect() {
        connecting = false;
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    // The members below are abstract in GoogleApiClient; the project does not call them.

    @Override public boolean hasConnectedApi(Api<?> api) { throw new UnsupportedOperationException(); }
    @Override public ConnectionResult getConnectionResult(Api<?> api) { throw new UnsupportedOperationException(); }
    @Override public void reconnect() { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
    @Override public void stopAutoManage(FragmentActivity activity) { throw new UnsupportedOperationException(); }
    /**
     * Throws in this stub, unlike Play services, where isConnecting reports whether a connection
     * attempt is under way, although the connecting field tracks exactly that here.
     */
    @Override public boolean isConnecting() { throw new UnsupportedOperationException(); }
    @Override public void registerConnectionCallbacks(ConnectionCallbacks listener) { throw new UnsupportedOperationException(); }
    @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) { throw new UnsupportedOperationException(); }
    @Override public void unregisterConnectionCallbacks(ConnectionCallbacks listener) { throw new UnsupportedOperationException(); }
    @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
    @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
    @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { throw new UnsupportedOperationException(); }
}
