/*
 * Turns any broadcast into a call to the socket client's setOnDuty. The intent's contents are
 * ignored.
 */
package app.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import driver.socket.DriverSocketClient;
import com.mivetix.transitdriver.services.WebSocketService;
import kotlin.jvm.internal.Intrinsics;

public final class TrackerDispatchReceiver extends BroadcastReceiver {
    public final WebSocketService service;

    public TrackerDispatchReceiver(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the service has no socket client, the receiver throws instead of quietly dropping
        // the request.
        DriverSocketClient socketClient = WebSocketService.getSocketClient(this.service);
        if (socketClient != null) {
            socketClient.setOnDuty();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
