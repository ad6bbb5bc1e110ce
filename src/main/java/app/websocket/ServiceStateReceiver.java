/*
 * Connects the service's socket client using the last status kept in AppLog state. It then
 * broadcasts the service's socket-started intent if connect returns true, or its socket-stopped
 * intent if not.
 */
package app.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.driver.jobs2.AppLog;
import driver.socket.DriverSocketClient;
import com.mivetix.transitdriver.services.WebSocketService;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceStateReceiver extends BroadcastReceiver {
    public final WebSocketService service;

    public ServiceStateReceiver(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DriverSocketClient socketClient = WebSocketService.getSocketClient(this.service);
        // When the service has no socket client, this throws and neither broadcast is sent.
        if (socketClient == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Exactly one of the two broadcasts goes out for each intent received.
        if (socketClient.connect(AppLog.getState().lastStatus)) {
            WebSocketService webSocketService = this.service;
            webSocketService.sendBroadcast(WebSocketService.getSocketStartedIntent(webSocketService));
        } else {
            WebSocketService webSocketService = this.service;
            webSocketService.sendBroadcast(WebSocketService.getSocketStoppedIntent(webSocketService));
        }
    }
}
