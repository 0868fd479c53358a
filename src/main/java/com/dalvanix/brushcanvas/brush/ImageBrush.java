package com.dalvanix.brushcanvas.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * A stamp brush: its picture is drawn at the brush size at evenly spaced points of the stroke. A
 * premium one is locked for users who are not pro.
 */
public class ImageBrush extends BrushItem {

    private final boolean premium;
    private Bitmap stamp;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageBrush(String name, int iconId, boolean premium) {
        setName(name);
        this.iconId = iconId;
        this.iconType = BgSourceType.RES;
        this.premium = premium;
    }

    public boolean isPremium() {
        return premium;
    }

    @Override
    public Bitmap getBitmap() {
        if (stamp == null || stamp.isRecycled()) {
            stamp = loadBitmap();
        }
        return stamp;
    }

    @Override
    public boolean isStamp() {
        return true;
    }

    @Override
    public void drawStroke(Canvas canvas, Path path, List<PointF> points, float size) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) return;
        for (PointF point : points) {
            RectF dst = new RectF(point.x - size / 2, point.y - size / 2, point.x + size / 2, point.y + size / 2);
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
    }
}
