package app.detection;

/**
 * Maps a TimedEvent to its type code. The one INSTANCE holds no state.
 */
public final class ExtractorFunction extends e.e.b.i_2 implements e.e.a.b_2 {
    public static final ExtractorFunction INSTANCE = new ExtractorFunction();

    public ExtractorFunction() {
        super(1);
    }

    @Override
    public Object a(Object obj) {
        TimedEvent timedEvent = (TimedEvent) obj;
        e.e.b.h_2.b(timedEvent, "it");
        return timedEvent.type.code;
    }
}
