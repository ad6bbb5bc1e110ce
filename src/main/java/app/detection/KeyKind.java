/*
 * Three key kinds, each paired with a reader and a writer constant taken from KindReaders and
 * KindWriters.
 */
package app.detection;

import com.gallevo.sdk.detection.KindReaders;
import com.gallevo.sdk.detection.KindWriters;

import app.util.SdkUtils;

public enum KeyKind {
    DOCUMENT(KindReaders.DOCUMENT, KindWriters.DOCUMENT),
    FIELD(KindReaders.FIELD, KindWriters.FIELD),
    KEY(KindReaders.KEY, KindWriters.KEY);

    public ValueReader reader;

    public Callback writer;

    KeyKind(ValueReader reader, Callback writer) {
        this.reader = reader;
        this.writer = writer;
    }

    public Callback getWriter() {
        // Fails through SdkUtils.checkStateFormatted, with the constant's name in the message,
        // when no writer is attached.
        SdkUtils.checkStateFormatted(this.writer != null, "'%s' does not have an associated writer", new Object[]{this});
        return this.writer;
    }
}
