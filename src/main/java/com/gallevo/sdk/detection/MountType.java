/*
 * Two mount states, Unknown and Mount, with the fixed integer codes 0 and 1 that getValue returns.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum MountType implements ValueProvider {
    Unknown(0),
    Mount(1);
    public final int value;

    private MountType(int i) {
        this.value = i;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
