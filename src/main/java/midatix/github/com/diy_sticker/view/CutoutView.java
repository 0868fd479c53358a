/*
 * Shows a photo scaled to fit and centred in the view, and keeps the cut path in the static
 * cutoutPath, which each constructor call replaces with a new empty path. The path comes from
 * either a finger lasso (down starts it, moves extend it and add up its length, up closes it or
 * drops it) or from setShape, which builds a centred shape with shapePath. onDraw shades what a
 * closed path leaves out and outlines the path, and getResultBitmap masks the photo by that path.
 * setBitmap should come before setShape; until then the shape is centred on the whole view.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The lasso layer: shows the photo fitted into the view and lets the finger draw a closed path
 * around the part to keep, or holds a shape path. The path is in this view's coordinates.
 */
public class CutoutView extends View {
    /**
     * The current cut path (lasso or shape), read by NewCutoutActivity to find its bounding box.
     * Each new view starts with an empty one.
     */
    public static Path cutoutPath = new Path();

    /** A finger path shorter than this (px) is dropped instead of closed. */
    private static final float MIN_PATH_LENGTH = 30f;

    /**
     * Kept by reference; release drops it so the view draws no photo and touches are ignored.
     */
    private Bitmap bitmap;
    /**
     * Where the photo is drawn; empty until setBitmap gets a non-null bitmap and a positive size.
     */
    private final RectF imageRect = new RectF();
    private boolean canDraw = true;
    /**
     * True between a down and its up or cancel; while true the path is still open, so onDraw skips
     * shading and getResultBitmap ignores the path.
     */
    private boolean drawing;
    /**
     * Set when a lasso closes or setShape passes true; cleared only by clearPath.
     */
    private boolean edited;
    private float pathLength;
    /**
     * Updated after every handled event, so the first move is measured from the down point.
     */
    private float lastX, lastY;
    private OnPointerMoveListener listener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public interface OnPointerMoveListener {
        void pointerMove();

        void pathClose();
    }

    public CutoutView(Context context) {
        super(context);
        // A fresh object, so the cut from an earlier screen is not carried into this view.
        cutoutPath = new Path();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        // Three density-independent pixels turned into pixels.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        shadePaint.setColor(0x99000000);
    }

    public void setOnPointerMoveListener(OnPointerMoveListener listener) {
        this.listener = listener;
    }

    /** Fits the bitmap into w x h, centred and whole. */
    public void setBitmap(Bitmap bitmap, int w, int h) {
        this.bitmap = bitmap;
        imageRect.setEmpty();
        if (bitmap != null && w > 0 && h > 0) {
            // The smaller ratio makes the whole photo fit. Example: a 1000x500 photo in 600x600
            // gives min(0.6, 1.2) = 0.6, a 600x300 image, and a rect of (0, 150, 600, 450).
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float bw = bitmap.getWidth() * scale;
            float bh = bitmap.getHeight() * scale;
            imageRect.set((w - bw) / 2f, (h - bh) / 2f, (w + bw) / 2f, (h + bh) / 2f);
        }
        invalidate();
    }

    public void setDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    /** Replaces the path with shape n (1..) centred on the photo. */
    public void setShape(int shape, boolean edited) {
        // With no photo laid out, the shape is centred on the whole view instead.
        RectF area = imageRect.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : imageRect;
        // A square 90% of the shorter side; for the 600x300 rect above, 270 px.
        float side = Math.min(area.width(), area.height()) * 0.9f;
        RectF box = new RectF(area.centerX() - side / 2, area.centerY() - side / 2,
                area.centerX() + side / 2, area.centerY() + side / 2);
        // Copies into the existing static path rather than replacing it, so code holding
        // cutoutPath sees the new shape.
        cutoutPath.set(shapePath(shape, box));
        this.edited = edited;
        invalidate();
    }

    /**
     * Shape n drawn in box: 1 circle, 2 heart, 3 star, 4 rounded square, 5 triangle.
     */
    public static Path shapePath(int shape, RectF box) {
        Path path = new Path();
        float l = box.left, t = box.top, w = box.width(), h = box.height();
        switch (shape) {
            case 2:
                // Heart: starts at the notch 30% down the box, runs round the left lobe to the
                // bottom point, then up the right lobe and back to the notch.
                path.moveTo(l + w / 2, t + h * 0.3f);
                path.cubicTo(l + w * 0.5f, t, l, t, l, t + h * 0.3f);
                path.cubicTo(l, t + h * 0.6f, l + w * 0.4f, t + h * 0.8f, l + w / 2, t + h);
                path.cubicTo(l + w * 0.6f, t + h * 0.8f, l + w, t + h * 0.6f, l + w, t + h * 0.3f);
                path.cubicTo(l + w, t, l + w * 0.5f, t, l + w / 2, t + h * 0.3f);
                break;
            case 3:
                // Ten points every 36 degrees, starting straight up (-90 degrees), alternating
                // outer radius 0.5w and inner 0.2w. Example i = 0: (centerX, centerY - 0.5w), the
                // top edge of the box. Both axes use w, which matches the square box setShape
                // passes.
                for (int i = 0; i < 10; i++) {
                    double a = Math.PI / 5 * i - Math.PI / 2;
                    float r = (i % 2 == 0 ? 0.5f : 0.2f) * w;
                    float x = box.centerX() + (float) Math.cos(a) * r;
                    float y = box.centerY() + (float) Math.sin(a) * r;
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                break;
            case 4:
                // Corner radii are an eighth of the width and height.
                path.addRoundRect(box, w / 8, h / 8, Path.Direction.CW);
                break;
            case 5:
                path.moveTo(l + w / 2, t);
                path.lineTo(l + w, t + h);
                path.lineTo(l, t + h);
                break;
            default:
                // Shape 1 and any number without its own case give a circle.
                path.addOval(box, Path.Direction.CW);
                break;
        }
        // Joins the last point back to the first for the heart, star and triangle.
        path.close();
        return path;
    }

    public boolean isPathEmpty() {
        return cutoutPath.isEmpty();
    }

    public void clearPath() {
        cutoutPath.reset();
        drawing = false;
        edited = false;
        invalidate();
    }

    public boolean isEdited() {
        return edited;
    }

    /** The photo at view size, transparent outside the path; the whole photo without a path. */
    public Bitmap getResultBitmap() {
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The path masks the result only when it is closed and not empty: drawn opaque first, then
        // SRC_IN keeps photo pixels only where the path was filled.
        if (!cutoutPath.isEmpty() && !drawing) {
            canvas.drawPath(cutoutPath, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // Drawn into imageRect, so the result lines up with what the view shows.
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        return result;
    }

    /**
     * The static cutoutPath is kept, which NewBrushLayout.init reads for its starting mask.
     */
    public void release() {
        bitmap = null;
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        }
        if (cutoutPath.isEmpty()) {
            return;
        }
        // The clip is undone by restore before the dashed outline, so the outline is drawn over
        // the whole path.
        if (!drawing) {
            // shade what the cut leaves out
            canvas.save();
            canvas.clipOutPath(cutoutPath);
            canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
            canvas.restore();
        }
        canvas.drawPath(cutoutPath, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so no later moves of that gesture arrive
        // here.
        if (!canDraw || bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch throws away the previous cut.
                cutoutPath.reset();
                cutoutPath.moveTo(x, y);
                drawing = true;
                pathLength = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a preceding down in this view is ignored.
                if (!drawing) {
                    return false;
                }
                cutoutPath.lineTo(x, y);
                pathLength += (float) Math.hypot(x - lastX, y - lastY);
                if (listener != null) {
                    listener.pointerMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!drawing) {
                    return false;
                }
                drawing = false;
                // A cancel, or a lasso under MIN_PATH_LENGTH (for example 20 px of movement),
                // clears the path, and pathClose is not called.
                if (pathLength < MIN_PATH_LENGTH || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cutoutPath.reset();
                } else {
                    cutoutPath.close();
                    edited = true;
                    if (listener != null) {
                        listener.pathClose();
                    }
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
