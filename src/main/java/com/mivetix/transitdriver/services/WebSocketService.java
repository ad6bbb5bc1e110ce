package com.mivetix.transitdriver.services;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import app.driver.jobs.ActiveStatusPredicate;
import app.driver.jobs.ConfirmationNumberComparator;
import app.driver.jobs2.AppLog;
import app.driver.jobs2.IntentActions;
import app.driver.jobs2.LocationTracker;
import app.driver.switches.TrackingJobManager;
import app.websocket.ConfirmationReceiver;
import app.websocket.ServiceIntentReceiver;
import app.websocket.ServiceStateReceiver;
import app.websocket.SocketListener;
import app.websocket.StatusUpdateReceiver;
import app.websocket.TrackerConnectReceiver;
import app.websocket.TrackerDispatchReceiver;
import app.websocket.TrackerRefreshReceiver;
import app.websocket.TrackerResetReceiver;
import driver.socket.DriverSocketClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mivetix.transitdriver.models.JobModel;
import com.mivetix.transitdriver.models.JobModelResult;

import java.util.List;

/**
 * Keeps the driver's web socket while the app is logged in. The screens talk to it only through
 * broadcasts: the receivers of app.websocket turn SERVICE_CMD_ broadcasts into socket commands, and
 * each message from the server ({"command": name, "data": payload}) is stored in AppState and
 * announced with a CMD_ or STATUS_ broadcast. While it runs it also hands every GPS fix on to
 * AppState, LocationTracker and the server.
 */
public class WebSocketService extends Service implements LocationListener {
    private DriverSocketClient socketClient;
    // Reconnect attempts since the last open; SocketListener resets and counts it.
    private int dutyState;
    private Intent socketStartedIntent;
    private Intent socketStoppedIntent;
    private final Gson gson = new Gson();

    private final ServiceStateReceiver serviceStateReceiver = new ServiceStateReceiver(this);
    private final ServiceIntentReceiver serviceIntentReceiver = new ServiceIntentReceiver(this);
    private final StatusUpdateReceiver statusUpdateReceiver = new StatusUpdateReceiver(this);
    private final ConfirmationReceiver confirmationReceiver = new ConfirmationReceiver(this);
    private final TrackerRefreshReceiver trackerRefreshReceiver = new TrackerRefreshReceiver(this);
    private final TrackerResetReceiver trackerResetReceiver = new TrackerResetReceiver(this);
    private final TrackerDispatchReceiver trackerDispatchReceiver = new TrackerDispatchReceiver(this);
    private final TrackerConnectReceiver trackerConnectReceiver = new TrackerConnectReceiver(this);

    public static DriverSocketClient getSocketClient(WebSocketService service) {
        return service.socketClient;
    }

    public static Intent getSocketStartedIntent(WebSocketService service) {
        return service.socketStartedIntent;
    }

    public static Intent getSocketStoppedIntent(WebSocketService service) {
        return service.socketStoppedIntent;
    }

    public static int getDutyState(WebSocketService service) {
        return service.dutyState;
    }

    public static void setDutyState(WebSocketService service, int dutyState) {
        service.dutyState = dutyState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        socketClient = new DriverSocketClient(new SocketListener(this));
        socketStartedIntent = new Intent(IntentActions.SOCKET_STARTED_ACTION).setPackage(getPackageName());
        socketStoppedIntent = new Intent(IntentActions.SOCKET_STOPPED_ACTION).setPackage(getPackageName());

        registerServiceReceiver(serviceStateReceiver, IntentActions.START_SOCKET_ACTION);
        registerServiceReceiver(serviceIntentReceiver, IntentActions.STOP_SOCKET_ACTION);
        registerServiceReceiver(statusUpdateReceiver, IntentActions.UPDATE_JOB_STATUS_ACTION);
        registerServiceReceiver(confirmationReceiver, IntentActions.ACCEPT_JOB_OFFER_ACTION);
        registerServiceReceiver(trackerRefreshReceiver, IntentActions.SERVICE_REFRESH_JOB_LIST_ACTION);
        registerServiceReceiver(trackerResetReceiver, IntentActions.SERVICE_REFRESH_COMPLETED_JOB_LIST_ACTION);
        registerServiceReceiver(trackerDispatchReceiver, IntentActions.ON_DUTY_ACTION);
        registerServiceReceiver(trackerConnectReceiver, IntentActions.OFF_DUTY_ACTION);

        // Location updates need the fine-location permission that WelcomeActivity asks for.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this);
        }
    }

    /**
     * The screens send CMD_START_SOCKET right after starting the service, which can be before
     * onCreate has registered the receivers; a service that has no socket yet therefore connects
     * here as well.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (socketClient.webSocket == null) {
            serviceStateReceiver.onReceive(this, intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        unregisterReceiver(serviceStateReceiver);
        unregisterReceiver(serviceIntentReceiver);
        unregisterReceiver(statusUpdateReceiver);
        unregisterReceiver(confirmationReceiver);
        unregisterReceiver(trackerRefreshReceiver);
        unregisterReceiver(trackerResetReceiver);
        unregisterReceiver(trackerDispatchReceiver);
        unregisterReceiver(trackerConnectReceiver);
        socketClient.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The receivers take only this app's broadcasts (RECEIVER_NOT_EXPORTED from API 33).
     */
    private void registerServiceReceiver(BroadcastReceiver receiver, String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * Sends an app-internal broadcast; the package is set so RECEIVER_NOT_EXPORTED receivers get it.
     */
    private void broadcast(Intent intent) {
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    /**
     * One server message: {"command": name, "data": payload}. Job lists and offers are JobModel
     * JSON. SocketListener catches and logs whatever this throws.
     */
    public void handleCommand(String text) {
        AppLog.logInfo("SocketCommand Received: ", text);
        JsonObject message = gson.fromJson(text, JsonObject.class);
        String command = message.get("command").getAsString();
        JsonElement data = message.get("data");
        switch (command) {
            case "currentjobs":
                AppLog.getState().jobs = gson.fromJson(data, new TypeToken<List<JobModel>>() {}.getType());
                // While no job is current, the active job (first by confirmation number) becomes the current
                // job of the in-progress screen; one already current stays (its pickup or closeout may
                // still be asking for a signature)
                for (JobModel job : kotlin.collections.CollectionsKt.sortedWith(AppLog.getState().jobs, new ConfirmationNumberComparator<JobModel>())) {
                    if (AppLog.getState().currentJob != null) break;
                    if ((Boolean) ActiveStatusPredicate.INSTANCE.invoke(job)) { AppLog.getState().currentJob = job; break; }
                }
                broadcast(new Intent(IntentActions.REFRESH_JOB_LIST_ACTION));
                break;
            case "completedjobs":
                AppLog.getState().completedJobs = gson.fromJson(data, new TypeToken<List<JobModel>>() {}.getType());
                broadcast(new Intent(IntentActions.REFRESH_JOB_LIST_ACTION));
                break;
            case "joboffer":
                AppLog.getState().jobModel = new JobModelResult(gson.fromJson(data, JobModel.class));
                broadcast(new Intent(IntentActions.JOB_OFFER_ACTION));
                break;
            case "jobofferwithdrawn":
                broadcast(new Intent(IntentActions.DISMISS_JOB_OFFER_ACTION).putExtra("confirm", data.getAsString()));
                break;
            case "onduty":
                broadcast(new Intent(data.getAsBoolean() ? IntentActions.STATUS_ON_DUTY_ACTION : IntentActions.STATUS_OFF_DUTY_ACTION));
                break;
            case "notification":
                broadcast(new Intent(IntentActions.SHOW_NOTIFICATION_ACTION).putExtra("data", data.getAsString()));
                break;
            case "message":
                broadcast(new Intent(IntentActions.MESSAGE_TOAST_ACTION).putExtra("message", data.getAsString()));
                break;
            default:
                broadcast(new Intent(IntentActions.UNKNOWN_ACTION));
                break;
        }
    }

    /**
     * Each GPS fix becomes the current location of the app, feeds the geofence and goes to the
     * server as a "position" command.
     */
    @Override
    public void onLocationChanged(Location location) {
        AppLog.getState().lastLocation = location;
        LocationTracker.updateLocation(location.getLatitude(), location.getLongitude());
        // Jobs being tracked keep the fix as a breadcrumb; it goes to the server with their drop-off.
        TrackingJobManager.getInstance().addLocationPoint(location);
        socketClient.sendPosition(location.getLatitude(), location.getLongitude());
    }
}
