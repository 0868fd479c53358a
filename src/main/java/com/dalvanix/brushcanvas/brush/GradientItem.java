package com.dalvanix.brushcanvas.brush;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A brush whose colour runs from a start to an end colour and back, repeating along the stroke.
 */
public class GradientItem extends BrushItem {

    private final int endColor;

    public GradientItem(String name, int startColor, int endColor) {
        setName(name);
        this.color = startColor;
        this.endColor = endColor;
    }

    @Override
    public Paint createPaint(float size) {
        Paint paint = super.createPaint(size);
        float length = Math.max(size, 1) * 6;
        paint.setShader(new LinearGradient(0, 0, length, length, color, endColor, Shader.TileMode.MIRROR));
        return paint;
    }
}
