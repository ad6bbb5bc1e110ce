/*
 * Wraps a stored typeface in a TypefaceStyleSpan whenever one is requested.
 */
package app.driver.jobs;

import android.graphics.Typeface;

import text.style.TypefaceStyleSpan;

public final class BoldTypefaceBuilder {
    public final Typeface boldTypeface;
    /**
     * Each call returns a new span with an empty family name and the typeface given to the
     * constructor.
     */
    public Object build() {
        Typeface bold = this.boldTypeface;
        return new TypefaceStyleSpan("", bold);
    }

    public BoldTypefaceBuilder(android.text.SpannableStringBuilder factory, Typeface boldTypeface) {
        this.boldTypeface = boldTypeface;
    }
}
