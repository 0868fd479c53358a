package com.dalvanix.common.view.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * The photo slots of a theme with its frame over them. Slot rectangles are on a 360-wide
 * reference canvas, scaled to this view's width. A tap on an empty slot asks for a photo; a tap
 * on a filled one opens its photo menu.
 */
public class ThemeTouchView extends View {
    /** Width of the canvas that theme slots and stickers are laid out on. */
    public static final float REFERENCE_WIDTH = 360f;

    /** What a tap on a slot asks for. */
    public interface TouchListener {
        void addpic(TouchBean themeItem);

        void showchoose(TouchBean themeItem);
    }

    private ArrayList<TouchBean> items = new ArrayList<>();
    private Bitmap frame;
    private TouchListener listener;
    private int nowSelect = -1;
    private float downX, downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();

    public ThemeTouchView(Context context) {
        this(context, null);
    }

    public ThemeTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.parseColor("#99000000"));
    }

    public void setOntouch(TouchListener listener) {
        this.listener = listener;
    }

    /** The index of the slot tapped last, -1 before any. */
    public int getNowSelect() {
        return nowSelect;
    }

    public void setItems(ArrayList<TouchBean> items) {
        this.items = items == null ? new ArrayList<TouchBean>() : items;
        invalidate();
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
        invalidate();
    }

    /** Where a slot lies in this view. */
    public RectF getSlotRect(TouchBean item) {
        float k = getWidth() / REFERENCE_WIDTH;
        Rect r = item.getRect();
        return new RectF(r.left * k, r.top * k, r.right * k, r.bottom * k);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TouchBean item : items) {
            RectF dst = getSlotRect(item);
            item.draw(canvas, dst, paint);
            if (item.isSelected()) {
                canvas.drawRect(dst, dimPaint);
            }
        }
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, new RectF(0, 0, getWidth(), getHeight()), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return indexAt(downX, downY) >= 0;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    return true;
                }
                int index = indexAt(event.getX(), event.getY());
                if (index >= 0 && listener != null) {
                    nowSelect = index;
                    TouchBean item = items.get(index);
                    if (item.getBitmap() == null) {
                        listener.addpic(item);
                    } else {
                        listener.showchoose(item);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The top slot under a point, -1 for none. */
    private int indexAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (getSlotRect(items.get(i)).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}
