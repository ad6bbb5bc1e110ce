/*
 * Draws a progress pie: a transparent circle under a translucent arc that starts at the top and
 * sweeps clockwise in proportion to a fraction from 0 to 1. Both drawables use square bounds taken
 * from size, so size must be set before setup runs. setFraction and showComplete swap in a new arc
 * shape and request a redraw.
 */
package com.mivetix.transitdriver.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.driver.jobs2.DeviceUtils;

public class PieChartViewWrapper extends View {

    /**
     * Static, so every instance shares it, and each constructor overwrites it.
     */
    public static int size;
    public ShapeDrawable background;
    public ShapeDrawable arcDrawable;
    public float fraction;

    public PieChartViewWrapper(Context context) {
        super(context);

        size = (int) DeviceUtils.dpToPixels(context, 200f);
        setup();
    }

    public PieChartViewWrapper(Context context, AttributeSet attrs) {
        super(context,attrs);

        size = (int)DeviceUtils.dpToPixels(context, 200f);
        setup();

    }

    public final void setup() {
        fraction = 0f;

        // Background
        background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(0x00000000);
        background.setBounds(0, 0, size, size);

        // Arc
        arcDrawable = new ShapeDrawable(new ArcShape(-90f, fraction));
        arcDrawable.getPaint().setColor(0x30F4901A);
        arcDrawable.setBounds(0, 0, size, size);
    }

    public void setFraction(float fraction) {
        if (fraction < 0f || fraction > 1f) {
            throw new IllegalArgumentException( "Fraction out of range: " + fraction);
        }
        Log.d("PieChart View", String.valueOf(fraction));
        if (fraction == this.fraction) {
            return;
        }

        // Sweep is in degrees from twelve o'clock; for example, 0.25 gives 90 degrees, a quarter
        // circle.
        arcDrawable.setShape(new ArcShape(-90f, 360 * fraction));
        this.invalidate();

        this.fraction = fraction;
    }

    public void showComplete() {
        setFraction(1f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        background.draw(canvas);
        arcDrawable.draw(canvas);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The parent's specs are ignored, so the view is always size by size pixels.
        super.setMeasuredDimension(size, size);
    }

}
