/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer by passing each accepted value to it
 * and discarding what it returns.
 */
package app.driver.jobs;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

public final class FunctionConsumer implements Consumer {
    public final Function1 function;

    public FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p) {
        this.function.invoke(p);
    }

}
