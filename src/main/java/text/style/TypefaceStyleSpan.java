/*
 * Replaces a paint's typeface for a span of text while keeping any bold or italic the previous
 * typeface had. Styles the new typeface lacks are simulated on the paint. The same logic runs for
 * drawing and for measuring, so measured widths match drawn text.
 */
package text.style;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class TypefaceStyleSpan extends TypefaceSpan {

    public final Typeface typeface;

    public TypefaceStyleSpan(String family, Typeface newType) {
        super(family);
        this.typeface = newType;
    }

    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, this.typeface);
    }

    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, this.typeface);
    }

    public final void applyStyle(Paint paint, Typeface typeface) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }
        // Styles of the old typeface that the new one lacks are faked on the paint
        int fakeStyle = (oldStyle) & (~typeface.getStyle());
        // For example, an old style of BOLD_ITALIC (3) and a new typeface of BOLD (1) give 3 & ~1
        // = 2, so only italic is faked.
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants the glyphs to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }
}
