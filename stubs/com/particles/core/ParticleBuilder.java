package com.particles.core;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the particle-effect library (not served by any registry here): a small working
 * replacement. Particles of one drawable are emitted from a point with a random speed and angle,
 * fall under an acceleration, rotate, and are drawn on a view laid over the activity's content.
 */
public class ParticleBuilder {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin, speedMax;
    private int angleMin, angleMax;
    private float rotationSpeed;
    private float acceleration;
    private int accelerationAngle;

    public ParticleBuilder(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableRes, activity.getTheme());
        this.timeToLive = timeToLive;
    }

    /** Speed in px per ms, angles in degrees (0 = right, 90 = down). */
    public ParticleBuilder setSpeedAndAngle(float speedMin, float speedMax, int angleMin, int angleMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
        return this;
    }

    /** Degrees per second. */
    public ParticleBuilder setRotation(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    /** px per ms², direction in degrees. */
    public ParticleBuilder setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /** Emits particlesPerSecond from (x, y) for emittingTime ms, at most maxParticles. */
    public void emitFrom(int x, int y, int particlesPerSecond, int emittingTime) {
        final List<float[]> particles = new ArrayList<>();
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        final long total = emittingTime + timeToLive;
        final Layer layer = new Layer(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 16;
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 16;
                double ax = acceleration * Math.cos(Math.toRadians(accelerationAngle));
                double ay = acceleration * Math.sin(Math.toRadians(accelerationAngle));
                for (float[] p : particles) {
                    float t = elapsed - p[0];
                    if (t < 0 || t > timeToLive) continue;
                    float px = (float) (x + p[1] * t + ax * t * t / 2);
                    float py = (float) (y + p[2] * t + ay * t * t / 2);
                    canvas.save();
                    canvas.rotate(p[3] + rotationSpeed * t / 1000f, px, py);
                    drawable.setBounds((int) px - w / 2, (int) py - h / 2, (int) px + w / 2, (int) py + h / 2);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            }
        };
        int count = Math.min(maxParticles, Math.max(1, particlesPerSecond * emittingTime / 1000));
        for (int i = 0; i < count; i++) {
            double speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            double angle = Math.toRadians(angleMin + random.nextInt(Math.max(1, angleMax - angleMin)));
            particles.add(new float[]{(float) emittingTime * i / count,
                    (float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle)), random.nextInt(360)});
        }
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0, total);
        animator.setDuration(total);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            layer.elapsed = (long) (float) (Float) a.getAnimatedValue();
            layer.invalidate();
            if ((float) (Float) a.getAnimatedValue() >= total) parent.removeView(layer);
        });
        animator.start();
    }

    private static class Layer extends View {
        long elapsed;

        Layer(Activity activity) {
            super(activity);
        }
    }
}
