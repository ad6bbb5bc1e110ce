package app.driver.jobs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Each call returns a new CompositeDisposable, so callers never share an instance.
 */
public final class DisposableFactory extends Lambda implements Function0 {
    public static final DisposableFactory INSTANCE = new DisposableFactory();

    @Override
    public Object invoke() {
        return new io.reactivex.disposables.CompositeDisposable();
    }

    public DisposableFactory() {
        super(0);
    }
}
