package app.charge;

import android.graphics.Typeface;

import text.style.TypefaceStyleSpan;

public final class BoldTypefaceBuilder implements g.a.a.b_2 {
   public final Typeface typeface;

   public BoldTypefaceBuilder(g.a.a.c_2 factory, Typeface typeface) {
      this.typeface = typeface;
   }

   /**
    * Each call returns a new TypefaceStyleSpan with an empty family name, built around the
    * captured typeface.
    */
   @Override
   public Object build() {
      Typeface bold = this.typeface;
      e.e.b.h_2.a(bold, "bold");
      return new TypefaceStyleSpan("", bold);
   }
}
