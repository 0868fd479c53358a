/*
 * Draws one long bitmap scaled to fill the whole view; the caller sets the height through
 * setLayout, while the width comes from the layout. setBitmap stores the picture, schedules a
 * redraw and then tells the LoadCallback, so setLoad must be called first for the callback to
 * fire.
 */
package com.example.module_longpic.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.module_longpic.callback.LoadCallback;

/**
 * Shows the captured long picture, stretched over this view's width and the height set with
 * setLayout.
 */
public class LongImageView extends View {
    private Bitmap bitmap;
    private LoadCallback loader;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public LongImageView(Context context) {
        super(context);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoad(LoadCallback loader) {
        this.loader = loader;
    }

    /**
     * Layout params must already exist, as they do once the view is inflated into or added to a
     * parent; only the height changes.
     */
    public void setLayout(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
        if (loader != null) {
            loader.onLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rect draws the whole bitmap into the view's rect, stretching each axis
            // on its own, so the picture keeps its aspect only if the height given to setLayout
            // matches the bitmap's ratio at this width.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    public void recycle() {
        // Only the reference is dropped; onDraw draws nothing until setBitmap is called again.
        bitmap = null;
    }
}
