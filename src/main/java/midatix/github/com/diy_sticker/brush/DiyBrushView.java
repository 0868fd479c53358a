package midatix.github.com.diy_sticker.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.diy_sticker.view.NewBrushLayout;

/**
 * Refines a cut-out by painting its mask: the brush adds parts of the photo back, the eraser
 * removes them. Strokes can be undone and redone. The photo layer (the "last brush") and the mask
 * are both at this view's size.
 */
public class DiyBrushView extends View {
    /** Colour laid over the parts the mask leaves out while the mask shows. */
    private static final int MASK_COLOR = 0x88ff3355;

    private Bitmap lastBrush;
    private Bitmap startMask;
    private Bitmap mask;
    private Canvas maskCanvas;
    private boolean eraser;
    private boolean showMask = true;
    /** Seek bar value 0-100; the seek bar starts at 50 without telling. */
    private int paintProgress = 50;

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke current;
    private float lastX, lastY;

    private RepealListener repealListener;
    private CutterSizeChangeListener cutterSizeChangeListener;

    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskInPaint = new Paint();
    private final Paint shadePaint = new Paint();

    public interface RepealListener {
        void repeal();
    }

    public interface CutterSizeChangeListener {
        void changeSize(float x, float y);
    }

    /** One finger stroke: its path, width and whether it erased. */
    private static class Stroke {
        final Path path = new Path();
        final float width;
        final boolean eraser;

        Stroke(float width, boolean eraser) {
            this.width = width;
            this.eraser = eraser;
        }
    }

    public DiyBrushView(Context context) {
        super(context);
        maskInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        shadePaint.setColor(MASK_COLOR);
    }

    /** Starts on a photo layer and the mask of what is kept, both at the view's size. */
    public void init(Bitmap layer, Bitmap startMask) {
        this.lastBrush = layer;
        this.startMask = startMask;
        strokes.clear();
        redoStrokes.clear();
        rebuildMask();
    }

    public void setRepeal(RepealListener listener) {
        this.repealListener = listener;
    }

    public void setCutterSizeChangeListener(CutterSizeChangeListener listener) {
        this.cutterSizeChangeListener = listener;
    }

    /** Brush size 0-100 (the seek bar); the stroke is as wide as the size preview circle. */
    public void setPaintSize(int progress) {
        paintProgress = progress;
    }

    /** Brush radius in pixels, at least 1. */
    private int radius() {
        return Math.max(1, (int) (paintProgress / NewBrushLayout.getPaintRatio()));
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !redoStrokes.isEmpty();
    }

    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        redoStrokes.add(strokes.remove(strokes.size() - 1));
        rebuildMask();
    }

    public void redo() {
        if (redoStrokes.isEmpty()) {
            return;
        }
        Stroke stroke = redoStrokes.remove(redoStrokes.size() - 1);
        strokes.add(stroke);
        drawStroke(stroke);
        invalidate();
    }

    /** The picture the mask is applied to; null keeps the current one. */
    public void setLastBrush(Bitmap bitmap) {
        if (bitmap != null) {
            lastBrush = bitmap;
            invalidate();
        }
    }

    public Bitmap getLastBrush() {
        return lastBrush;
    }

    /** The layer at view size, transparent where the mask leaves it out. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        if (lastBrush == null || mask == null) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(lastBrush, 0, 0, layerPaint);
        canvas.drawBitmap(mask, 0, 0, maskInPaint);
        return result;
    }

    /** Showing the mask shades what is left out; hidden, only the kept part is drawn. */
    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
        invalidate();
    }

    private void rebuildMask() {
        if (startMask == null) {
            mask = null;
            maskCanvas = null;
            invalidate();
            return;
        }
        mask = startMask.copy(Bitmap.Config.ARGB_8888, true);
        maskCanvas = new Canvas(mask);
        for (Stroke stroke : strokes) {
            drawStroke(stroke);
        }
        invalidate();
    }

    private void drawStroke(Stroke stroke) {
        if (maskCanvas == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        paint.setColor(0xff000000);
        if (stroke.eraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        maskCanvas.drawPath(stroke.path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lastBrush == null || mask == null) {
            return;
        }
        if (showMask) {
            canvas.drawBitmap(lastBrush, 0, 0, layerPaint);
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(MASK_COLOR);
            Paint out = new Paint();
            out.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, 0, 0, out);
            // only over the photo, not the empty bands beside it
            canvas.drawBitmap(lastBrush, 0, 0, maskInPaint);
            canvas.restoreToCount(save);
        } else {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawBitmap(lastBrush, 0, 0, layerPaint);
            canvas.drawBitmap(mask, 0, 0, maskInPaint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mask == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(radius() * 2, eraser);
                current.path.moveTo(x, y);
                current.path.lineTo(x, y);
                grow(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                current.path.lineTo(x, y);
                grow(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) {
                    return false;
                }
                strokes.add(current);
                redoStrokes.clear();
                current = null;
                if (repealListener != null) {
                    repealListener.repeal();
                }
                return true;
            default:
                return true;
        }
        // the new piece of the stroke goes onto the mask at once
        Stroke piece = new Stroke(current.width, current.eraser);
        piece.path.moveTo(event.getAction() == MotionEvent.ACTION_DOWN ? x : lastX,
                event.getAction() == MotionEvent.ACTION_DOWN ? y : lastY);
        piece.path.lineTo(x, y);
        drawStroke(piece);
        invalidate();
        lastX = x;
        lastY = y;
        return true;
    }

    /** A brush stroke can bring back parts outside the cut's box: report its reach. */
    private void grow(float x, float y) {
        if (eraser || cutterSizeChangeListener == null) {
            return;
        }
        int r = radius();
        cutterSizeChangeListener.changeSize(x - r, y - r);
        cutterSizeChangeListener.changeSize(x + r, y + r);
    }
}
