/*
 * Three modes with the fixed integer codes 0, 1 and 2, which getValue returns; findByValue maps a
 * code back to its constant.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum ConditionMode implements ValueProvider {
    Never(0),
    SpecialCase(1),
    Always(2);

    public final int value;

    private ConditionMode(int i) {
        this.value = i;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Only 0, 1 and 2 are matched; any other code, such as 3 or -1, returns null.
     */
    public static ConditionMode findByValue(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    return null;
                }
                return Always;
            }
            return SpecialCase;
        }
        return Never;
    }
}
