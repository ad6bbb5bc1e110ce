package com.gallevo.sdk.detection;

import com.gallevo.sdk.receiver.NoPowerLocationUpdateReceiver;

/**
 * Posted to the worker handler once the trip service is started, so the maybe-in-drive notice runs on the
 * worker looper.
 */
public final class NotifyMaybeInDriveTask implements Runnable {
    private final NoPowerLocationUpdateReceiver receiver;

    public NotifyMaybeInDriveTask(NoPowerLocationUpdateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        NoPowerLocationUpdateReceiver.notifyMaybeInDrive(receiver);
    }
}
