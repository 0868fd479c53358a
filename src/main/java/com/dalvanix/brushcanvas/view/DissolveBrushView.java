package com.dalvanix.brushcanvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.sticker.StickerEntry;

import com.dalvanix.brushcanvas.brush.BrushItem;
import com.dalvanix.brushcanvas.model.BrushStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * The painting layer over the picture: the finger draws strokes with the selected brush (none
 * selected = eraser, which clears stroke pixels). It keeps undo and redo, redraws the strokes and
 * the old brush sticker handed over from the editor, and gives the strokes' picture cropped to
 * where they are, with its top-left place.
 */
public class DissolveBrushView extends View {

    public List<BrushStroke> pathList = new ArrayList<>();
    private final List<BrushStroke> redoList = new ArrayList<>();
    /** Top-left of the last result bitmap, in this view's coordinates. */
    public float topX;
    public float topY;

    private BrushItem selectBrush;
    private int brushSize = 20;
    private boolean selectedLocked;
    private boolean showPro;
    private StickerEntry oldSticker;
    /** Strokes of the last visit were handed over; they, not the old sticker, show its drawing. */
    private boolean hasOldStrokes;
    private int imageWidth;
    private int imageHeight;
    private OnDissolveListener listener;

    private Bitmap layer;
    private Canvas layerCanvas;
    private BrushStroke currentStroke;

    public DissolveBrushView(Context context) {
        super(context);
    }

    public DissolveBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the frame that holds this view and the picture under it to the picture's shape, as
     * large as fits in the frame's own parent, so both cover the same area without stretching.
     * The old brush sticker, placed on the picture at its size, is drawn scaled the same way.
     */
    public void setImageSize(int width, int height) {
        if (!(getParent() instanceof View) || width <= 0 || height <= 0) return;
        imageWidth = width;
        imageHeight = height;
        View frame = (View) getParent();
        if (!(frame.getParent() instanceof View)) return;
        View area = (View) frame.getParent();
        int maxW = area.getWidth() - area.getPaddingLeft() - area.getPaddingRight();
        int maxH = area.getHeight() - area.getPaddingTop() - area.getPaddingBottom();
        if (maxW <= 0 || maxH <= 0) return;
        float scale = Math.min(maxW / (float) width, maxH / (float) height);
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        params.width = Math.round(width * scale);
        params.height = Math.round(height * scale);
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        frame.setLayoutParams(params);
        redraw();
    }

    /** The brush for the next strokes; null makes the finger erase. */
    public void setSelectBrushRes(BrushItem brush) {
        this.selectBrush = brush;
    }

    /** The strokes of an earlier visit (copied, so the caller's list stays its own). */
    public void setBrushPathList(List<BrushStroke> list) {
        pathList = list == null ? new ArrayList<BrushStroke>() : new ArrayList<>(list);
        hasOldStrokes = !pathList.isEmpty();
        redoList.clear();
        redraw();
    }

    public void setOldBurshSticker(StickerEntry sticker) {
        this.oldSticker = sticker;
        redraw();
    }

    public void setBrushSize(int size) {
        this.brushSize = size;
    }

    public int getBrushSize() {
        return brushSize;
    }

    /** Whether the selected brush is locked for this user. */
    public void setProStatus(boolean locked) {
        this.selectedLocked = locked;
        checkProStatus();
    }

    /** True while some stroke was drawn with a locked brush. */
    public boolean getShowPro() {
        return showPro;
    }

    public void checkProStatus() {
        boolean locked = false;
        for (BrushStroke stroke : pathList) {
            if (stroke.locked) {
                locked = true;
                break;
            }
        }
        showPro = locked;
    }

    public void setClickListener(OnDissolveListener listener) {
        this.listener = listener;
    }

    public void undo() {
        if (pathList.isEmpty()) return;
        redoList.add(pathList.remove(pathList.size() - 1));
        afterChange();
    }

    public void redo() {
        if (redoList.isEmpty()) return;
        pathList.add(redoList.remove(redoList.size() - 1));
        afterChange();
    }

    public boolean isUndoEmpty() {
        return pathList.isEmpty();
    }

    public boolean isRedoEmpty() {
        return redoList.isEmpty();
    }

    private void afterChange() {
        redraw();
        checkProStatus();
        if (listener != null) {
            listener.onProVisibilityChanged(showPro || selectedLocked);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        if (layer != null) layer.recycle();
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        redraw();
    }

    /** Paints the old sticker and every stroke into the layer again. */
    private void redraw() {
        if (layer == null) return;
        layer.eraseColor(0);
        if (oldSticker != null && !hasOldStrokes && imageWidth > 0) {
            // The sticker is placed on the picture at its own size; this layer shows it scaled.
            layerCanvas.save();
            layerCanvas.scale(layer.getWidth() / (float) imageWidth, layer.getHeight() / (float) imageHeight);
            oldSticker.draw(layerCanvas);
            layerCanvas.restore();
        }
        for (BrushStroke stroke : pathList) {
            stroke.draw(layerCanvas);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new BrushStroke(selectBrush, brushSize, selectBrush != null && selectedLocked);
                currentStroke.moveTo(x, y);
                redoList.clear();
                if (listener != null) listener.onDrawStart();
                draw(currentStroke);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke == null) return false;
                for (int i = 0; i < event.getHistorySize(); i++) {
                    currentStroke.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                currentStroke.lineTo(x, y);
                draw(currentStroke);
                return true;
            case MotionEvent.ACTION_UP:
                if (currentStroke == null) return false;
                currentStroke.lineTo(x, y);
                currentStroke.finish();
                pathList.add(currentStroke);
                currentStroke = null;
                redraw();
                checkProStatus();
                if (listener != null) {
                    listener.onDrawEnd();
                    listener.onProVisibilityChanged(showPro || selectedLocked);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                redraw();
                if (listener != null) listener.onShowSizeBar();
                return true;
        }
        return false;
    }

    /** Shows the stroke being drawn: the committed strokes, then this one over them. */
    private void draw(BrushStroke stroke) {
        redraw();
        stroke.draw(layerCanvas);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null && !layer.isRecycled()) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    /**
     * The strokes' picture cropped to the drawn pixels grown by pad on each side (kept inside the
     * view); topX/topY get its place. With nothing drawn it is a blank 1x1 bitmap.
     */
    public Bitmap getResultBitmap(int pad) {
        if (layer == null || layer.isRecycled()) return null;
        redraw();
        int w = layer.getWidth();
        int h = layer.getHeight();
        int[] pixels = new int[w * h];
        layer.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] >>> 24) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (right < 0) {
            topX = 0;
            topY = 0;
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        left = Math.max(0, left - pad);
        top = Math.max(0, top - pad);
        right = Math.min(w - 1, right + pad);
        bottom = Math.min(h - 1, bottom + pad);
        topX = left;
        topY = top;
        return Bitmap.createBitmap(layer, left, top, right - left + 1, bottom - top + 1);
    }

    public void release() {
        if (layer != null) {
            layer.recycle();
            layer = null;
            layerCanvas = null;
        }
        redoList.clear();
    }

    public interface OnDissolveListener {
        void onDrawStart();

        void onDrawEnd();

        void onShowSizeBar();

        void onProVisibilityChanged(boolean showPro);
    }
}
