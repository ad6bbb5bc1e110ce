/*
 * Kotlin function reference to Throwable.printStackTrace, held as one shared instance and usable
 * wherever a one-argument function of a throwable is expected. getOwner, getName and getSignature
 * describe the referenced member for reflection, and invoke prints the stack trace and returns
 * Unit.
 */
package app.driver2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class PrintStackTraceFunction extends FunctionReference implements Function1 {
    public static final PrintStackTraceFunction INSTANCE = new PrintStackTraceFunction();

    public PrintStackTraceFunction() {
        super(1);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Throwable.class);
    }

    @Override
    public final String getName() {
        return "printStackTrace";
    }

    @Override
    public final String getSignature() {
        return "printStackTrace()V";
    }

    @Override
    public Object invoke(Object o) {
        Throwable th = (Throwable) o;
        // A null argument throws instead of printing.
        if (th == null) {
            Intrinsics.throwNpe("p1");
            throw null;
        }
        th.printStackTrace();
        return Unit.INSTANCE;
    }
}
