/*
 * Kotlin function reference to Throwable.printStackTrace, shared through a single static instance.
 * invoke prints the stack trace of its argument and returns Unit. getName, getOwner and
 * getSignature supply the reflection metadata that names this method on Throwable.
 */
package app.driver.jobs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class PrintStackTraceFunction extends FunctionReference implements Function1 {
    public static final PrintStackTraceFunction INSTANCE = new PrintStackTraceFunction();

    @Override
    public Object invoke(Object o) {
        // An argument that is not a Throwable throws ClassCastException.
        Throwable throwable = (Throwable) o;

        throwable.printStackTrace();
        return Unit.INSTANCE;
    }

    public PrintStackTraceFunction() {
        super(1);
    }

    @Override
    public final String getName() {
        return "printStackTrace";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Throwable.class);
    }

    @Override
    public final String getSignature() {
        return "printStackTrace()V";
    }
}
