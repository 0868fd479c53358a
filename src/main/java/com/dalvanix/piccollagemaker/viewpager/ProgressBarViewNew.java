/*
 * Draws an endless loading spinner: a rounded-rectangle background, a full circular track and a
 * half-circle arc. An infinite ValueAnimator turns the arc by sweepStep degrees on every frame and
 * redraws. The animator is started once a size is known and on reattach, and it is cancelled on
 * detach.
 */
package com.dalvanix.piccollagemaker.viewpager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppConfig;

public class ProgressBarViewNew extends View {
    private int trackColor;
    private int progressColor;
    private int backgroundColor;
    private float strokeWidth;
    private Paint progressPaint;

    private Paint trackPaint;

    private ValueAnimator animator;
    /**
     * Start angle of the moving arc in degrees. It only ever grows and is not wrapped; drawArc
     * treats larger values modulo 360.
     */
    private int arcOffset;

    private Paint backgroundPaint;
    private RectF backgroundRect;
    private RectF arcRect;
    private float strokeWidthDp = 3;
    private float sweepStep=5;

    public ProgressBarViewNew(Context context) {
        this(context, null);
    }

    public ProgressBarViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index within the ProgressBarView styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView);
        trackColor = ta.getColor(0, Color.parseColor("#616161"));
        progressColor = ta.getColor(1, Color.parseColor("#2DE1B5"));
        backgroundColor = ta.getColor(5, 0);
        strokeWidth = ta.getDimension(2, 3 * AppConfig.density);

        strokeWidthDp = ta.getInteger(3, 3);
        sweepStep = ta.getInteger(4, 5);

        float scale = getResources().getDisplayMetrics().density;
        // The paints use strokeWidthDp converted to pixels with rounding, for example 3dp at
        // density 2.75 gives 8.25 + 0.5, truncated to 8px. The strokeWidth field is used only to
        // inset the arc.
        int strokeWidth = (int) (this.strokeWidthDp * scale + 0.5f);
        ta.recycle();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 设置线头为圆形
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(trackColor);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The step is added per frame rather than taken from the animated value, so the
                // turning speed follows the frame rate. The 1200ms cycle only keeps frames coming.
                arcOffset += sweepStep;
                invalidate();
            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        backgroundRect = new RectF(0, 0, w, h);
        // The arc's bounds are inset by strokeWidth on every side.
        arcRect = new RectF(0 + strokeWidth, 0 + strokeWidth, w - strokeWidth, h - strokeWidth);
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires backgroundRect, so the animator does not start before onSizeChanged has built
        // the drawing rectangles.
        if (animator != null && backgroundRect != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background corners have a radius of 30dp.
        canvas.drawRoundRect(backgroundRect, 30 * AppConfig.density, 30 * AppConfig.density, backgroundPaint);

        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // The moving arc spans 180 degrees from arcOffset, drawn over the full 360-degree track.
        canvas.drawArc(arcRect, arcOffset, 180, false, progressPaint);
    }
}
