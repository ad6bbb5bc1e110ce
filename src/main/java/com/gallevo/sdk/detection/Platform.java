/*
 * Maps each client platform to a fixed integer code, 1 or 2, with findByValue returning null for
 * any other code.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum Platform implements ValueProvider {
    ios(1),
    android(2),
    ;
    public final int value;
    Platform(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    public static Platform findByValue(int value) {
        switch (value) {
            case 1:
                return ios;
            case 2:
                return android;
            default:
                return null;
        }
    }
}
