package app.driver2;

/**
 * Each accepted value is passed through mapper.invoke; this class stores nothing.
 */
public final class FunctionConsumer implements io.reactivex.functions.Consumer {
    public final kotlin.jvm.functions.Function1 mapper;

    @Override
    public final void accept(Object obj) {
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(mapper.invoke(obj), "invoke(...)");
    }

    public FunctionConsumer(kotlin.jvm.functions.Function1 function1) {
        this.mapper = function1;
    }
}
