/*
 * Kotlin one-argument function that casts its argument to TimedEvent and returns the code of its
 * event type. A null argument fails the parameter check; a different type fails the cast. INSTANCE
 * is the shared instance.
 */
package app.detection;

public final class ExtractorFunction extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final ExtractorFunction INSTANCE = new ExtractorFunction();

    public ExtractorFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        TimedEvent timedEvent = (TimedEvent) obj;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(timedEvent, "it");
        return timedEvent.getType().code;
    }
}
