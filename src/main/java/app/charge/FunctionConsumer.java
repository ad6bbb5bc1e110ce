package app.charge;

public final class FunctionConsumer implements d.a.d.b_2 {
   public final e.e.a.b_2 function;

   public FunctionConsumer(e.e.a.b_2 function) {
      this.function = function;
   }

   /**
    * Passes each value to the wrapped function. The result only goes to e.e.b.h_2.a and is then
    * dropped.
    */
   @Override
   public final void accept(Object value) {
      e.e.b.h_2.a(this.function.a(value), "invoke(...)");
   }
}
