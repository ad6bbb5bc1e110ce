package app.charge;

/**
 * Shared one-argument function that prints a Throwable's stack trace and returns e.k_2.a as its
 * result.
 */
public final class StackTraceLogger extends e.e.b.g_2 implements e.e.a.b_2 {
   public static final StackTraceLogger INSTANCE = new StackTraceLogger();

   public StackTraceLogger() {
      super(1);
   }

   @Override
   public final String d() {
      return "printStackTrace";
   }

   @Override
   public final e.g.d_2 e() {
      return e.e.b.o.a(Throwable.class);
   }

   @Override
   public final String f() {
      return "printStackTrace()V";
   }

   @Override
   public Object a(Object value) {
      Throwable throwable = (Throwable) value;
      // A null argument ends in a throw, at the latest from throw null, so printStackTrace only
      // ever sees a real Throwable.
      if (throwable == null) {
         e.e.b.h_2.a("p1");
         throw null;
      }

      throwable.printStackTrace();
      return e.k_2.a;
   }
}
