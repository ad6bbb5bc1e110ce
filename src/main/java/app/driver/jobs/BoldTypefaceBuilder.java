package app.driver.jobs;

import android.graphics.Typeface;

import text.style.TypefaceStyleSpan;

/**
 * Builds a new span with an empty family name and the given bold typeface on each call. The
 * factory argument is not kept.
 */
public final class BoldTypefaceBuilder implements g.a.a.b_2 {
    public final Typeface boldTypeface;

    @Override
    public Object build() {
        Typeface bold = this.boldTypeface;
        return new TypefaceStyleSpan("", bold);
    }

    public BoldTypefaceBuilder(g.a.a.c_2 factory, Typeface boldTypeface) {
        this.boldTypeface = boldTypeface;
    }
}
