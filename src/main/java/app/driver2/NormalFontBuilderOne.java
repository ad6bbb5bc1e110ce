/*
 * Holds a typeface and builds a TypefaceStyleSpan from it with an empty family name; the
 * SpannableStringBuilder constructor argument is not stored.
 */
package app.driver2;

import android.graphics.Typeface;

import text.style.TypefaceStyleSpan;
import kotlin.jvm.internal.Intrinsics;

public final class NormalFontBuilderOne {
    public final Typeface typeface;
    public Object build() {
        Typeface typeface = this.typeface;
        // A null typeface throws here at build time, not at construction.
        Intrinsics.checkExpressionValueIsNotNull(typeface, "normal");
        return new TypefaceStyleSpan("", typeface);
    }

    public NormalFontBuilderOne(android.text.SpannableStringBuilder fontBuilderFactory, Typeface typeface) {
        this.typeface = typeface;
    }
}
