package com.gallevo.sdk.detection;

import app.detection.Callback;

/**
 * One writer per {@link app.detection.KeyKind}. Each is its own instance, so the kinds' writers
 * never compare equal.
 */
public final class KindWriters {
    public static final Callback DOCUMENT = new BinaryMapEncoder();
    public static final Callback FIELD = new Callback() {
    };
    public static final Callback KEY = new Callback() {
    };

    private KindWriters() {
    }
}
