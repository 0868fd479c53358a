package com.example.module_longpic.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.module_longpic.pic.shape.RedStrokePath;
import com.example.module_longpic.pic.shape.RepeatStrokePath;
import com.example.module_longpic.pic.shape.ShapePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger painting over the visible window of the long picture. Three layers of the same size
 * come in: the window as it is now (the crop area), its mosaic, and the window as it was before
 * any edit. A mosaic stroke paints the mosaic layer in; an erase stroke paints the old picture
 * back. The view shows the layers stretched to its draw size; strokes are kept in bitmap pixels.
 */
public class DrawLongPicView extends View {
    private Bitmap cropBitmap;
    private Bitmap mosaicBitmap;
    private Bitmap oldBitmap;
    private int scrollY;
    private boolean mosaicMode = true;
    private final List<ShapePath> paths = new ArrayList<>();
    private ShapePath currentPath;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DrawLongPicView(Context context) {
        super(context);
    }

    public DrawLongPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true: the mosaic brush; false: the eraser.
     */
    public void setPaint(boolean mosaic) {
        this.mosaicMode = mosaic;
    }

    public void setDrawSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    public void setoldBitmap(Bitmap bitmap) {
        this.oldBitmap = bitmap;
    }

    public void setMosaicBitmap(Bitmap bitmap) {
        this.mosaicBitmap = bitmap;
    }

    /**
     * Starts a new painting session on the window crop, taken at the given scroll offset.
     */
    public void setCropArea(Bitmap bitmap, int scrollY) {
        this.cropBitmap = bitmap;
        this.scrollY = scrollY;
        paths.clear();
        currentPath = null;
        invalidate();
    }

    /**
     * The window with the strokes painted in, at the crop's size.
     */
    public Bitmap getBitmp() {
        if (cropBitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawLayers(new Canvas(result));
        return result;
    }

    private void drawLayers(Canvas canvas) {
        canvas.drawBitmap(cropBitmap, 0, 0, paint);
        for (ShapePath path : paths) {
            path.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropBitmap == null || cropBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.scale((float) getWidth() / cropBitmap.getWidth(), (float) getHeight() / cropBitmap.getHeight());
        drawLayers(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX() * cropBitmap.getWidth() / getWidth();
        float y = event.getY() * cropBitmap.getHeight() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Bitmap source = mosaicMode ? mosaicBitmap : oldBitmap;
                if (source == null) {
                    return false;
                }
                currentPath = mosaicMode ? new RedStrokePath(source) : new RepeatStrokePath(source);
                currentPath.moveTo(x, y);
                paths.add(currentPath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.quadTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    currentPath.quadTo(x, y);
                }
                currentPath = null;
                break;
        }
        invalidate();
        return true;
    }

    public void recycle() {
        cropBitmap = null;
        mosaicBitmap = null;
        oldBitmap = null;
        paths.clear();
    }
}
