/*
 * Builds a TypefaceStyleSpan that applies the stored typeface, for use in a spannable string.
 */
package app.driver.jobs;

import android.graphics.Typeface;

import text.style.TypefaceStyleSpan;
import kotlin.jvm.internal.Intrinsics;
import android.text.SpannableStringBuilder;

public final class TypefaceBuilder {
    public final Typeface typeface;

    public Object build() {
        Typeface typeface = this.typeface;
        // Throws if the typeface is null; the error names it "bold".
        Intrinsics.checkExpressionValueIsNotNull(typeface, "bold");
        return new TypefaceStyleSpan("", typeface);
    }

    /**
     * The SpannableStringBuilder argument is not kept.
     */
    public TypefaceBuilder(SpannableStringBuilder outer, Typeface typeface) {
        this.typeface = typeface;
    }
}
