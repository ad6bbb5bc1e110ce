/*
 * Sends a driver's answer to a job confirmation over the socket. It reads the "confirm" id and the
 * "status" flag from the broadcast and passes them to sendDriverAcceptance. It then clears the
 * pending confirmation in AppLog state and asks the server for the current jobs.
 */
package app.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.driver.jobs2.AppLog;
import driver.socket.DriverSocketClient;
import com.mivetix.transitdriver.services.WebSocketService;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmationReceiver extends BroadcastReceiver {
    public final WebSocketService service;

    public ConfirmationReceiver(WebSocketService webSocketService) {
        this.service = webSocketService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an intent without extras throws before anything is sent.
        String confirm;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                confirm = extras.getString("confirm");
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        boolean status;
        Bundle statusExtras = intent.getExtras();
        if (statusExtras != null) {
            // getBoolean returns false when the "status" extra is absent, so a missing flag is
            // sent as false.
            status = statusExtras.getBoolean("status");
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        DriverSocketClient socketClient = WebSocketService.getSocketClient(this.service);
        if (socketClient == null) {
            Intrinsics.throwNpe();
            throw null;
        } else if (confirm != null) {
            socketClient.sendDriverAcceptance(confirm, status);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
        // The pending confirmation is cleared only after the answer has been handed to the socket
        // client, and the jobs are requested after that.
        AppLog.getState().pendingConfirmation = null;
        DriverSocketClient refreshClient = WebSocketService.getSocketClient(this.service);
        if (refreshClient != null) {
            refreshClient.requestCurrentJobs();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
