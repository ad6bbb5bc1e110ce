/*
 * Kotlin one-argument function that casts its input to TimedEvent and returns its timestamp; a
 * single shared INSTANCE is provided.
 */
package app.detection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TimestampSelector extends Lambda implements Function1 {
    public static final TimestampSelector INSTANCE = new TimestampSelector();

    public TimestampSelector() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        TimedEvent timedEvent = (TimedEvent) o;
        return timedEvent.getTimestamp();
    }
}
