/*
 * Draws a circle that grows and fades, driven by a repeating 3-second ValueAnimator that stores
 * its 0 to 1 value in progress for onDraw. The two animation methods own the animator, and a null
 * animator means stopped, so nothing is drawn.
 */
package com.mivetix.transitdriver.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The login screen's loading backdrop: while started, a circle grows from the centre and fades
 * out, over and over.
 */
public class RippleBackground extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public float progress;

    public RippleBackground(Context context) {
        super(context);
        paint.setColor(0xFFF4901A);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFF4901A);
    }

    public final void startRippleAnimation() {
        // Any running animator is cancelled first, so starting twice leaves only one animator
        // writing progress.
        stopRippleAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public final void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // onDraw returns early without an animator, so this invalidate clears the last circle from
        // the screen.
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        // Alpha falls as the radius grows. At progress 0.25 on a 400 by 600 view, alpha is
        // (int)(255 * 0.75) = 191 and the radius is 0.25 * 400 / 2 = 50.
        paint.setAlpha((int) (255 * (1f - progress)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, progress * Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
