package com.dalvanix.brushcanvas.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import midatix.github.com.base_libs.resource.FilterResource;

import java.util.List;

/**
 * One brush of the brush screen. By default a stroke is drawn as a round line of the brush's
 * paint along the finger's path; stamp brushes draw pictures along the points instead.
 */
public class BrushItem extends FilterResource {

    protected int color = Color.BLACK;

    public int getColor() {
        return color;
    }

    /** The paint of a line stroke of the given width. */
    public Paint createPaint(float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
        paint.setColor(color);
        return paint;
    }

    /** True when the stroke is drawn as stamps at its points rather than as a line. */
    public boolean isStamp() {
        return false;
    }

    /** Draws one stroke: the path, and the points the finger passed (spaced for stamps). */
    public void drawStroke(Canvas canvas, Path path, List<PointF> points, float size) {
        if (points.size() == 1) {
            Paint paint = createPaint(size);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(points.get(0).x, points.get(0).y, size / 2, paint);
            return;
        }
        canvas.drawPath(path, createPaint(size));
    }
}
