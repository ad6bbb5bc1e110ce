package app.driver.jobs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Each call returns a new d.a.b.a_2, so callers never share an instance.
 */
public final class DisposableFactory extends Lambda implements Function0 {
    public static final DisposableFactory INSTANCE = new DisposableFactory();

    @Override
    public Object invoke() {
        return new d.a.b.a_2();
    }

    public DisposableFactory() {
        super(0);
    }
}
