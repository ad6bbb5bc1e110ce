/*
 * Describes itself through reflection as a reference to Throwable.printStackTrace, and when
 * invoked prints the given throwable's trace. FunctionConsumer can wrap such a function as an Rx
 * consumer.
 */
package app.charge;

/**
 * Shared one-argument function that prints a Throwable's stack trace and returns Unit.INSTANCE as its
 * result.
 */
public final class StackTraceLogger extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
   public static final StackTraceLogger INSTANCE = new StackTraceLogger();

   public StackTraceLogger() {
      super(1);
   }

   @Override
   public final String getName() {
      return "printStackTrace";
   }

   @Override
   public final kotlin.reflect.KDeclarationContainer getOwner() {
      return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Throwable.class);
   }

   @Override
   public final String getSignature() {
      // "()V" is the JVM descriptor for a method with no arguments and a void return.
      return "printStackTrace()V";
   }

   @Override
   public Object invoke(Object value) {
      Throwable throwable = (Throwable) value;
      // A null argument throws a NullPointerException naming parameter p1.
      if (throwable == null) {
         kotlin.jvm.internal.Intrinsics.throwNpe("p1");
         throw null;
      }

      throwable.printStackTrace();
      return kotlin.Unit.INSTANCE;
   }
}
