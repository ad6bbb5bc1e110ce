/*
 * Exposes CompositeDisposable creation as a Kotlin zero-argument function, letting code that
 * expects a Function0 create the container lazily; super(0) declares the arity.
 */
package app.driver2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * One shared instance; every invoke returns a new io.reactivex.disposables.CompositeDisposable.
 */
public final class DisposableFactoryAction extends Lambda<io.reactivex.disposables.CompositeDisposable> implements Function0<io.reactivex.disposables.CompositeDisposable> {
    public static final DisposableFactoryAction INSTANCE = new DisposableFactoryAction();

    public DisposableFactoryAction() {
        super(0);
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable invoke() {
        return new io.reactivex.disposables.CompositeDisposable();
    }
}
