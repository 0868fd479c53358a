package com.dalvanix.brushcanvas.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;

import midatix.github.com.base_libs.bitmap.BitmapLoader2;

/**
 * A brush that paints its colour through a repeating pattern tile (the tile's shape is kept, its
 * colours are replaced by the brush colour).
 */
public class PatternItem extends BrushItem {

    private final int patternResId;
    private Bitmap pattern;

    public PatternItem(String name, int color, int patternResId) {
        setName(name);
        this.color = color;
        this.patternResId = patternResId;
    }

    @Override
    public Paint createPaint(float size) {
        Paint paint = super.createPaint(size);
        if (pattern == null && context != null) {
            pattern = BitmapLoader2.loadResource(getResources(), patternResId);
        }
        if (pattern != null) {
            paint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        return paint;
    }
}
