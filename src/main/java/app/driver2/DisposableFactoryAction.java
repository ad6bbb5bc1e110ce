package app.driver2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * One shared instance; every invoke returns a new d.a.b.a_2.
 */
public final class DisposableFactoryAction extends Lambda implements Function0<d.a.b.a_2> {
    public static final DisposableFactoryAction INSTANCE = new DisposableFactoryAction();

    public DisposableFactoryAction() {
        super(0);
    }

    @Override
    public d.a.b.a_2 invoke() {
        return new d.a.b.a_2();
    }
}
