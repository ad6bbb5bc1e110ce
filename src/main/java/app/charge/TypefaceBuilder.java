/*
 * Holds a Typeface and, on each build call, wraps it in a new TypefaceStyleSpan with an empty
 * family name.
 */
package app.charge;

import android.graphics.Typeface;

import text.style.TypefaceStyleSpan;

public final class TypefaceBuilder {
   public final Typeface typeface;

   public TypefaceBuilder(android.text.SpannableStringBuilder factory, Typeface typeface) {
      this.typeface = typeface;
   }

   public Object build() {
      Typeface bold = this.typeface;
      // Throws if the stored typeface is null.
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(bold, "bold");
      return new TypefaceStyleSpan("", bold);
   }
}
