package com.gallevo.sdk.detection;

import app.detection.ValueReader;

/**
 * One reader per {@link app.detection.KeyKind}. Each is its own instance, so the kinds' readers
 * never compare equal.
 */
public final class KindReaders {
    public static final ValueReader DOCUMENT = new ValueReader() {
    };
    public static final ValueReader FIELD = new ValueReader() {
    };
    public static final ValueReader KEY = new ValueReader() {
    };

    private KindReaders() {
    }
}
