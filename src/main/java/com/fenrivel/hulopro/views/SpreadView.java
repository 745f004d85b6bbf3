/*
 * Draws a pulsing ripple: start runs an endless 1.5 s linear animator whose value, kept in phase,
 * drives onDraw to paint three evenly staggered circles that grow from the centre and fade. stop
 * or detaching from the window cancels the animator, and with no animator onDraw draws nothing.
 */
package com.fenrivel.hulopro.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ripple behind the logo and the connect button: rings spread from the centre and fade out
 * while it runs (start / stop).
 */
public class SpreadView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Animation progress in [0, 1], written by the update listener and read by onDraw.
     */
    private float phase;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#64B5F6"));
        paint.setStyle(Paint.Style.FILL);
    }

    public void start() {
        // A second start while running is ignored, so two animators never drive the same rings.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting phase and invalidating makes onDraw, which now sees no animator, clear the
        // rings at once.
        phase = 0f;
        invalidate();
    }

    public boolean isRunning() {
        return animator != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Rings are a third of a cycle apart and wrap with % 1. At phase 0.5, f is 0.5, 0.833
            // and 0.167, so the radii are those fractions of max and the alphas are 80, 133 and
            // 26; the largest ring is the faintest.
            float f = (phase + (float) i / RINGS) % 1f;
            paint.setAlpha((int) (160 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
    }
}
