package app.detection;

/**
 * A one-argument function returning a TimedEvent's timestamp. Any other argument type throws
 * ClassCastException.
 */
public final class TimestampSelector extends e.e.b.i_2 implements e.e.a.b_2 {
    public static final TimestampSelector INSTANCE = new TimestampSelector();

    public TimestampSelector() {
        super(1);
    }

    @Override
    public Object a(Object o) {
        TimedEvent timedEvent = (TimedEvent) o;
        return timedEvent.timestamp;
    }
}
