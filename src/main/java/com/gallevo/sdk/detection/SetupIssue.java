/*
 * Eight setup problems, from power saver mode to overlay permission, each with a fixed integer
 * code from 0 to 7 that getValue returns.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum SetupIssue implements ValueProvider {
    PowerSaverMode(0),
    BackgroundRestriction(1),
    LocationPermission(2),
    LocationSettings(3),
    WifiScanning(4),
    PlayServicesConnectionError(5),
    ActivityRecognitionPermission(6),
    OverlayPermission(7);
    public final int value;

    private SetupIssue(int i) {
        this.value = i;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
