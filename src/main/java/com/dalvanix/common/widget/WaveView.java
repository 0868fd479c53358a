/*
 * Draws a circle that grows from the centre to half the shorter side while fading out, restarting
 * every 1.5 seconds while the view is attached; the animator sets progress and redraws on each
 * frame.
 */
package com.dalvanix.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A pulsing circle behind a button: a hint that draws the eye until the button is first used.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public WaveView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setcolor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the endlessly repeating animator from invalidating a view
        // that is gone.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alpha = Color.alpha(paint.getColor());
        // A copy takes the fading alpha, so the colour's own alpha stays the peak on every frame.
        Paint wave = new Paint(paint);
        wave.setAlpha((int) (alpha * (1f - progress)));
        // Example: a 100 by 80 view at progress 0.5 gets radius 20 and, for alpha 255, alpha 127.
        float radius = Math.min(getWidth(), getHeight()) / 2f * progress;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, wave);
    }
}
