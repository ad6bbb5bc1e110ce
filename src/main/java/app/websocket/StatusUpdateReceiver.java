/*
 * Sends a trip status change to the server. It reads the "confirm" and "status" strings from the
 * broadcast extras and passes them to the socket client's sendStatusUpdate. A null intent, missing
 * extras, a missing value or an absent socket client throws, and nothing is sent.
 */
package app.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import driver.socket.DriverSocketClient;
import com.mivetix.transitdriver.services.WebSocketService;
import kotlin.jvm.internal.Intrinsics;

public final class StatusUpdateReceiver extends BroadcastReceiver {
    public final WebSocketService service;

    public StatusUpdateReceiver(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String status;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                status = extras.getString("status");
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        String confirm;
        Bundle confirmExtras = intent.getExtras();
        if (confirmExtras != null) {
            confirm = confirmExtras.getString("confirm");
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        DriverSocketClient socketClient = WebSocketService.getSocketClient(this.service);
        if (socketClient == null) {
            Intrinsics.throwNpe();
            throw null;
        } else if (confirm != null) {
            if (status != null) {
                // The confirmation id is passed first and the status second, the reverse of the
                // order in which the extras are read.
                socketClient.sendStatusUpdate(confirm, status);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
