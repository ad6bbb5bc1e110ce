package app.driver2;

import android.graphics.Typeface;

import text.style.TypefaceStyleSpan;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builds a span that carries the typeface given at construction.
 */
public final class NormalFontBuilderOne implements g.a.a.b_2 {
    public final Typeface typeface;

    @Override
    public Object build() {
        Typeface typeface = this.typeface;
        Intrinsics.a(typeface, "normal");
        // Every call returns a new span with an empty family name.
        return new TypefaceStyleSpan("", typeface);
    }

    public NormalFontBuilderOne(g.a.a.c_2 fontBuilderFactory, Typeface typeface) {
        this.typeface = typeface;
    }
}
