/*
 * Keeps one OkHttp client and at most one WebSocket in fields shared by all calls. connect must
 * succeed before any command is sent; otherwise send finds no socket and the message is dropped
 * silently. Each command method builds a JSON object whose "command" key names the action and
 * passes its text to send. disconnect closes the socket and shuts the client's dispatcher down,
 * and connect replaces a shut-down client with a new one, so the object can reconnect. Exceptions
 * are caught and swallowed throughout, so only connect's return value reports failure.
 */
package driver.socket;

import app.driver.jobs2.ApiUrls;
import app.driver.jobs2.AppLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a WebSocket client for Jobs to have updates on current and completed jobs in real time.
 * It also has method to send back message
 * e.g: confirm a new job,
 * update job status,
 * send driver position
 * get completed jobs
 */
public final class DriverSocketClient {


    public WebSocket webSocket;
    public OkHttpClient client;
    public WebSocketListener listener;

    /**
     * The client is built immediately. The given listener receives every event of each socket that
     * connect opens.
     */
    public DriverSocketClient(WebSocketListener listener) {
        this.client = new OkHttpClient();
        this.listener = listener;
    }

    /**
     * Sends the job's confirmation number with a boolean accept flag under the "driveracceptance"
     * command.
     */
    public final void sendDriverAcceptance(String confirmNumber, boolean isAccept) {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("command", "driveracceptance");
            jsonMessage.put("confirmation", confirmNumber);
            jsonMessage.put("accept", isAccept);
            send(jsonMessage.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * The user token is appended directly to the socket URL. newWebSocket opens the connection
     * asynchronously, so true means the attempt was started and the listener learns whether it
     * opened.
     */
    public final boolean connect(String userToken) {
        WebSocketListener sockListener = this.listener;

        if (sockListener == null) {
            AppLog.logInfo("Socket client", "null");
            return false;
        }

        try {
            AppLog.logInfo("Websocket client", "starting");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(ApiUrls.getSOCKET_URL() + userToken);
            Request request = requestBuilder.build();
            OkHttpClient client = this.client;
            // After disconnect the dispatcher's executor is shut down and can no longer run calls,
            // so a fresh client is created and stored for later use.
            if (client.dispatcher().executorService().isShutdown()) {
                client = new OkHttpClient();
                this.client = client;
            }
            sockListener = this.listener;

            if (sockListener != null) {
                WebSocket socket = client.newWebSocket(request, sockListener);
                this.webSocket = socket;
                AppLog.logInfo("Websocket client", "started");
                return true;
            } else {
                throw null;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final void disconnect() {
        try {
            if (this.webSocket != null) {
                WebSocket webSocket = this.webSocket;
                if (webSocket == null) {
                    throw null;
                }

                // 1000 is the WebSocket normal-closure status code.
                webSocket.close(1000, "End session");
            }

            OkHttpClient client = this.client;
            // shutdownNow stops the dispatcher's threads. This is why connect checks isShutdown
            // before reusing the client.
            client.dispatcher().executorService().shutdownNow();
        } catch (Exception e) {
        }
    }

    public final void sendNotification(String notificationID) {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("command", "driversendnotification");
            jsonMessage.put("notification_id", notificationID);
            send(jsonMessage.toString());
        } catch (JSONException e) {
        }
    }

    public final void sendStatusUpdate(String confirmNumber, String status) {
        try {
            JSONObject jsonMessage2 = new JSONObject();
            jsonMessage2.put("command", "driverupdatestatus");
            jsonMessage2.put("confirmation", confirmNumber);
            jsonMessage2.put("status", status);
            String message = jsonMessage2.toString();
            send(message);
        } catch (JSONException e) {
        }
    }

    public final void requestCompletedJobs() {
        try {
            JSONObject jsonMessage2 = new JSONObject();
            jsonMessage2.put("command", "drivercompletedjobs");

            String message = jsonMessage2.toString();

            send(message);
        } catch (JSONException e) {
        }
    }

    public final void sendPosition(double latitude, double longitude) {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("command", "position");
            // Both coordinates are sent as strings, not JSON numbers.
            jsonMessage.put("longitude", String.valueOf(longitude));
            jsonMessage.put("latitude", String.valueOf(latitude));
            send(jsonMessage.toString());
        } catch (JSONException e) {
        }
    }

    public final void requestCurrentJobs() {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("command", "drivercurrentjobs");

            String message = jsonMessage.toString();
            send(message);
        } catch (JSONException e) {
        }
    }

    /**
     * Every command passes through here. The message is logged before the null check, so a message
     * can appear in the log even when no socket exists. In that case the thrown exception is
     * caught and nothing is sent.
     */
    public final void send(String message) {
        try {
            AppLog.logInfo("SocketCommand\u00a0Sent: ", message);
            WebSocket webSocket = this.webSocket;
            if (webSocket == null) {
                throw null;
            }

            webSocket.send(message);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same "driveronduty" command as setOnDuty, differing only in the onduty flag.
     */
    public final void setOffDuty() {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("command", "driveronduty");
            jsonMessage.put("onduty", false);

            String message = jsonMessage.toString();
            send(message);
        } catch (JSONException e) {
        }
    }

    public final void setOnDuty() {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("command", "driveronduty");
            jsonMessage.put("onduty", true);

            send(jsonMessage.toString());
        } catch (JSONException e) {
        }
    }
}
