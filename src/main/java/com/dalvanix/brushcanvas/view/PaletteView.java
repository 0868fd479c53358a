/*
 * Draws a two-axis colour field and turns touches on it into colours. onSizeChanged builds two
 * gradient shaders that onDraw layers, and colorAt uses the same mapping in HSV terms, so the
 * colour picked under the finger matches the colour drawn there. Each touch event clamps the
 * finger to the view, stores it as the ring position, takes the colour there and reports it to the
 * listener. setColor changes only the colour value and hides the ring.
 */
package com.dalvanix.brushcanvas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field: hue runs left to right, and from the top down the colour goes from pale through
 * full to dark. Touching it picks the colour under the finger; a ring marks the current colour.
 */
public class PaletteView extends View {

    /**
     * Seven hue stops spread evenly across the width; the last stop repeats the first, so both
     * edges show the same colour, as colorAt does by folding hue 360 back to 0.
     */
    private static final int[] HUES = {
            0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000
    };

    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.RED;
    /**
     * Ring centre in view pixels; -1 means no ring is drawn, and onDraw tests only markX for this.
     */
    private float markX = -1;
    private float markY = -1;
    private OnColorChangedListener listener;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        this.color = color;
        // A colour set from code has no known spot on the field, so the ring is hidden until the
        // next touch.
        markX = -1;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** The colour at a point of the field. */
    public int colorAt(float x, float y) {
        // Clamping to 1 avoids dividing by zero before the view is laid out; a zero-size view then
        // maps every point to the top-left colour.
        float w = Math.max(getWidth(), 1);
        float h = Math.max(getHeight(), 1);
        // Example: x = w/2 gives 0.5 * 360 = hue 180; touches outside the width clamp to hue 0 or
        // 360.
        float hue = Math.max(0f, Math.min(1f, x / w)) * 360f;
        float v = Math.max(0f, Math.min(1f, y / h));
        float[] hsv = new float[3];
        hsv[0] = hue == 360f ? 0f : hue;
        // Top half: saturation grows from 0 to 1 at full value; bottom half: value falls to 0.
        hsv[1] = v < 0.5f ? v * 2 : 1f;
        // Example: y = h/4 gives v 0.25, so saturation 0.5 and value 1 (pale); y = 3h/4 gives v
        // 0.75, so saturation 1 and value 0.5 (half dark).
        hsv[2] = v < 0.5f ? 1f : (1f - v) * 2;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shaders are tied to the size, so they are rebuilt on each resize; until the first call
        // both paints have no shader.
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        // White fades to transparent over the top half and transparent to black over the bottom
        // half; the two stops at 0.5 leave a line of pure hue at the middle.
        shadePaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{Color.WHITE, 0x00ffffff, 0x00000000, Color.BLACK}, new float[]{0f, 0.5f, 0.5f, 1f},
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
        if (markX >= 0) {
            canvas.drawCircle(markX, markY, 6 * getResources().getDisplayMetrics().density, ringPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP also sets the colour, so lifting the finger reports the final colour once
        // more.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Clamping keeps the ring inside the view and passes colorAt only in-range points
                // when the finger slides off the edge.
                markX = Math.max(0, Math.min(getWidth(), event.getX()));
                markY = Math.max(0, Math.min(getHeight(), event.getY()));
                color = colorAt(markX, markY);
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                // Claiming ACTION_DOWN is what makes the view receive the later MOVE and UP events
                // of the gesture.
                return true;
        }
        // Other actions, such as CANCEL, leave the colour and ring unchanged.
        return false;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
