package driver.socket;

import app.driver.jobs2.ApiUrls;
import app.driver.jobs2.AppLog;

import i.I;
import i.L;
import i.W;
import i.X;
import i.a.j.c_2;

import k.b.d_2;

/**
 * This is a WebSocket client for Jobs to have updates on current and completed jobs in real time.
 * It also has method to send back message
 * e.g: confirm a new job,
 * update job status,
 * send driver position
 * get completed jobs
 */
public final class DriverSocketClient {


    public W webSocket;
    public I client;
    public X listener;

    /**
     * connect uses this listener; if it is null, connect returns false without opening a socket.
     */
    public DriverSocketClient(X listener) {
        this.client = new I();
        this.listener = listener;
    }

    /**
     * Declining a job uses the same command, with "accept" set to false.
     */
    public final void sendDriverAcceptance(String confirmNumber, boolean isAccept) {
        d_2 jsonMessage = new d_2();
        jsonMessage.b("command", "driveracceptance");
        jsonMessage.b("confirmation", confirmNumber);
        jsonMessage.a("accept", isAccept);
        send(jsonMessage.toString());
    }

    /**
     * The token is appended directly to the socket URL; nothing is added between them here.
     * Returns true once a socket object is stored, and false on a null listener or any exception.
     */
    public final boolean connect(String userToken) {
        X sockListener = this.listener;

        if (sockListener == null) {
            AppLog.logInfo("Socket client", "null");
            return false;
        }

        try {
            AppLog.logInfo("Websocket client", "starting");
            L.a_2 requestBuilder = new L.a_2();
            requestBuilder.a(ApiUrls.getSocketUrl() + userToken);
            L request = requestBuilder.a();
            I client = this.client;
            sockListener = this.listener;

            if (sockListener != null) {
                W socket = client.a(request, sockListener);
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

    /**
     * 1000 is the normal-closure code of the WebSocket standard. Exceptions are swallowed, so
     * calling this before connect or more than once does not throw.
     */
    public final void disconnect() {
        try {
            if (this.webSocket != null) {
                W webSocket = this.webSocket;
                if (webSocket == null) {
                    throw null;
                }

                c_2 realWebSocket = (c_2) webSocket;

                realWebSocket.a(1000, "End session");
            }

            I client = this.client;
            // This runs even when no socket was opened.
            client.c_4.a().shutdownNow();
        } catch (Exception e) {
        }
    }

    public final void sendNotification(String notificationID) {
        d_2 jsonMessage = new d_2();
        jsonMessage.b("command", "driversendnotification");
        jsonMessage.b("notification_id", notificationID);
        send(jsonMessage.toString());
    }

    public final void sendStatusUpdate(String confirmNumber, String status) {
        d_2 jsonMessage2 = new d_2();
        jsonMessage2.b("command", "driverupdatestatus");
        jsonMessage2.b("confirmation", confirmNumber);
        jsonMessage2.b("status", status);
        String message = jsonMessage2.toString();
        send(message);
    }

    public final void requestCompletedJobs() {
        d_2 jsonMessage2 = new d_2();
        jsonMessage2.b("command", "drivercompletedjobs");

        String message = jsonMessage2.toString();

        send(message);
    }

    /**
     * Both coordinates are sent as their String.valueOf text, e.g. 51.5 goes out as "51.5".
     */
    public final void sendPosition(double latitude, double longitude) {
        d_2 jsonMessage = new d_2();
        jsonMessage.b("command", "position");
        jsonMessage.b("longitude", String.valueOf(longitude));
        jsonMessage.b("latitude", String.valueOf(latitude));
        send(jsonMessage.toString());
    }

    public final void requestCurrentJobs() {
        d_2 jsonMessage = new d_2();
        jsonMessage.b("command", "drivercurrentjobs");

        String message = jsonMessage.toString();
        send(message);
    }

    /**
     * Every command above ends here. If connect has not stored a socket, or sending throws, the
     * message is logged and then dropped, and the caller gets no signal.
     */
    public final void send(String message) {
        try {
            AppLog.logInfo("SocketCommand\u00a0Sent: ", message);
            W webSocket = this.webSocket;
            if (webSocket == null) {
                throw null;
            }

            c_2 realWebSocket = (c_2) webSocket;

            realWebSocket.a(message);
        } catch (Exception e) {
        }
    }

    /**
     * Off duty and on duty share the "driveronduty" command; only the boolean "onduty" tells them
     * apart.
     */
    public final void setOffDuty() {
        d_2 jsonMessage = new d_2();
        jsonMessage.b("command", "driveronduty");
        jsonMessage.a("onduty", false);

        String message = jsonMessage.toString();
        send(message);
    }

    public final void setOnDuty() {
        d_2 jsonMessage = new d_2();
        jsonMessage.b("command", "driveronduty");
        jsonMessage.a("onduty", true);

        send(jsonMessage.toString());
    }
}
