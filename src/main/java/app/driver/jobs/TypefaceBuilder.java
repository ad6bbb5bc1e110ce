package app.driver.jobs;

import android.graphics.Typeface;

import text.style.TypefaceStyleSpan;
import e.e.b.h_2;
import g.a.a.b_2;
import g.a.a.c_2;

public final class TypefaceBuilder implements b_2 {
    public final Typeface typeface;

    /**
     * Returns a new TypefaceStyleSpan around the stored typeface on every call, so spans are never
     * shared.
     */
    @Override
    public Object build() {
        Typeface typeface = this.typeface;
        h_2.a(typeface, "bold");
        return new TypefaceStyleSpan("", typeface);
    }

    public TypefaceBuilder(c_2 outer, Typeface typeface) {
        this.typeface = typeface;
    }
}
