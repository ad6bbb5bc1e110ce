/*
 * Records finger strokes into one shared path and paints that path both on screen and, through
 * getBitmap, into a new bitmap the size of the view. onDraw and getBitmap use the same path and
 * paint fields, so the saved image matches what the signer sees. clear resets the path for a new
 * signature.
 */
package com.mivetix.transitdriver.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A signature pad: every finger stroke is kept in one path and drawn in black. getBitmap returns
 * the drawing on the given background colour, e.g. -1 (white).
 */
public class HandDrawSignatureView extends View {
    public final Path path = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HandDrawSignatureView(Context context) {
        super(context);
        setup();
    }

    public HandDrawSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Both constructors call this, so the stroke style is the same however the view is built.
     * Round joins and caps keep the 5-pixel line smooth at corners and at the ends of strokes.
     */
    public final void setup() {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN starts a new subpath at the touch point, so no line joins it to the previous
        // stroke. Move and up extend the subpath with straight segments. Any other action, such as
        // cancel, returns false and the event is not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                return false;
        }
        // Each handled event triggers a redraw, so the stroke follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public final void clear() {
        path.reset();
        invalidate();
    }

    /**
     * Returns null while the view has not been laid out.
     */
    public final Bitmap getBitmap(int bgColor) {
        // Bitmap.createBitmap throws for a zero width or height, so null is returned before layout
        // instead.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is filled first, so the path is drawn on top of it.
        canvas.drawColor(bgColor);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
