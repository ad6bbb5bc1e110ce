/*
 * Passes OkHttp WebSocket events to the service: text frames go to handleCommand, binary frames
 * are ignored, and failures trigger reconnects. The value behind getDutyState and setDutyState
 * serves as a retry counter. onOpen sets it to 0, and each failure below 100 reconnects with the
 * last AppLog status, adds one and then waits a second.
 */
package app.websocket;

import app.driver.jobs2.AppLog;
import driver.socket.DriverSocketClient;
import com.mivetix.transitdriver.services.WebSocketService;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public final class SocketListener extends WebSocketListener {
    public final int retryDelay = 1000;
    public final WebSocketService service;

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (webSocket == null) {
            Intrinsics.checkNotNullParameter(webSocket, "webSocket");
            throw null;
        }
        AppLog appLog = AppLog.INSTANCE;
        AppLog.logInfo("Websocket", "Opened connection");
        // Setting the value to 0 here restores the full reconnect budget that onFailure uses.
        WebSocketService.setDutyState(this.service, 0);
    }

    public SocketListener(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        if (bytes == null) {
            Intrinsics.checkNotNullParameter(bytes, "bytes");
            throw null;
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Any exception from handleCommand is caught and logged, so a bad message does not
        // propagate out of this listener callback.
        try {
            WebSocketService webSocketService = this.service;
            if (text != null) {
                webSocketService.handleCommand(text);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog appLog = AppLog.INSTANCE;
            AppLog.logInfo("Websocket", "Parse command error: " + e.getMessage());
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (t == null) {
            Intrinsics.checkNotNullParameter(t, "t");
            throw null;
        }
        AppLog appLog = AppLog.INSTANCE;
        AppLog.logInfo("Websocket", "Error: " + t.getMessage());
        // Example: after 99 failures with no open in between, the value is 99, so one more
        // reconnect runs and the value becomes 100. From then on failures are only logged.
        if (WebSocketService.getDutyState(this.service) < 100) {
            AppLog reconnectLog = AppLog.INSTANCE;
            AppLog.logInfo("Websocket", "Reconnecting " + WebSocketService.getDutyState(this.service));
            DriverSocketClient socketClient = WebSocketService.getSocketClient(this.service);
            if (socketClient == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            AppLog stateLog = AppLog.INSTANCE;
            socketClient.connect(AppLog.getState().lastStatus);
            WebSocketService webSocketService = this.service;
            WebSocketService.setDutyState(webSocketService, WebSocketService.getDutyState(webSocketService) + 1);
            try {
                // The one-second sleep blocks the thread that delivered the failure. An interrupt
                // during the sleep is rethrown unchecked.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                throw sneakyThrow(e);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
