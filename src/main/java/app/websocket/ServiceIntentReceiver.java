/*
 * Responds to any broadcast by having the service send its socket-stopped intent. The received
 * intent's contents are not read.
 */
package app.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivetix.transitdriver.services.WebSocketService;

public final class ServiceIntentReceiver extends BroadcastReceiver {
    public final WebSocketService service;

    public ServiceIntentReceiver(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WebSocketService webSocketService = this.service;
        webSocketService.sendBroadcast(WebSocketService.getSocketStoppedIntent(webSocketService));
    }
}
