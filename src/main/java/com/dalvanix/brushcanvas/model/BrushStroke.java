/*
 * Records one stroke as the finger moves and replays it: moveTo on touch-down, lineTo per move,
 * finish on lift, then draw as often as needed. Line brushes and the eraser grow a smoothed path,
 * stamp brushes lay evenly spaced points, and PremiumBrush strokes also keep one BrushPoint per
 * point; draw chooses by brush.
 */
package com.dalvanix.brushcanvas.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dalvanix.brushcanvas.brush.BrushItem;
import com.dalvanix.brushcanvas.brush.PremiumBrush;
import com.dalvanix.brushcanvas.view.BrushPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One drawn stroke: the brush (null for the eraser), its width, the finger's path, and the points
 * where stamp brushes put a stamp.
 */
public class BrushStroke {

    public final BrushItem brush;
    public final float size;
    /** Drawn with a brush that is locked for this user. */
    public final boolean locked;
    public final Path path = new Path();
    public final List<PointF> points = new ArrayList<>();
    /**
     * Filled only for PremiumBrush strokes, one entry per point; empty otherwise.
     */
    public final List<BrushPoint> stamps = new ArrayList<>();
    /**
     * For lines the last finger position; for stamps the last stamp placed, which is where the
     * next spacing is measured from.
     */
    private float lastX;
    private float lastY;

    public BrushStroke(BrushItem brush, float size, boolean locked) {
        this.brush = brush;
        this.size = size;
        this.locked = locked;
    }

    public boolean isEraser() {
        return brush == null;
    }

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
        addPoint(x, y);
        lastX = x;
        lastY = y;
    }

    public void lineTo(float x, float y) {
        if (brush != null && brush.isStamp()) {
            // Stamps are put at even steps along the move so fast moves leave no gaps.
            float spacing = Math.max(size * 0.7f, 2f);
            float dx = x - lastX;
            float dy = y - lastY;
            float distance = (float) Math.hypot(dx, dy);
            // Shorter moves are dropped without moving lastX/lastY, so they add up until the
            // finger is a full spacing from the last stamp.
            if (distance < spacing) return;
            int steps = (int) (distance / spacing);
            for (int i = 1; i <= steps; i++) {
                addPoint(lastX + dx * i / steps, lastY + dy * i / steps);
            }
        } else {
            // Ends each curve at the midpoint of the last two positions with the older one as
            // control, smoothing the line; the path lags half a step, which finish closes.
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            points.add(new PointF(x, y));
        }
        lastX = x;
        lastY = y;
    }

    /** Ends the line at the last point the finger reached. */
    public void finish() {
        if (brush == null || !brush.isStamp()) {
            path.lineTo(lastX, lastY);
        }
    }

    private void addPoint(float x, float y) {
        points.add(new PointF(x, y));
        // Created once here, so every redraw reuses the same stamp data.
        if (brush instanceof PremiumBrush) {
            stamps.add(new BrushPoint(x, y, size, (PremiumBrush) brush));
        }
    }

    public void draw(Canvas canvas) {
        if (brush == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A tap of the eraser clears a filled circle of diameter size; CLEAR removes whatever
            // lies under it in the layer.
            paint.setStyle(points.size() == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(size);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (points.size() == 1) {
                canvas.drawCircle(points.get(0).x, points.get(0).y, size / 2, paint);
            } else {
                canvas.drawPath(path, paint);
            }
        } else if (brush instanceof PremiumBrush) {
            for (BrushPoint point : stamps) {
                ((PremiumBrush) brush).drawPoint(canvas, point);
            }
        } else {
            brush.drawStroke(canvas, path, points, size);
        }
    }
}
