package app.charge;

public final class FunctionConsumer implements io.reactivex.functions.Consumer {
   public final kotlin.jvm.functions.Function1 function;

   public FunctionConsumer(kotlin.jvm.functions.Function1 function) {
      this.function = function;
   }

   /**
    * Passes each value to the wrapped function. The result only goes to Intrinsics.checkExpressionValueIsNotNull and is then
    * dropped.
    */
   @Override
   public final void accept(Object value) {
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(value), "invoke(...)");
   }
}
