/*
 * Image view that draws a list of frame pieces on top of its own image, scaled from a 360-unit
 * reference square to the canvas. A piece with position 0 is stretched over the whole canvas.
 * Every other piece is placed by corner: either from its margins or flush against the right or
 * bottom edge. setList skips the redraw when it is handed the same list instance, so a list
 * changed in place needs its own invalidate call.
 */
package com.dalvanix.newsticker.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import midatix.github.com.base_libs.bean.Frambean;

import java.util.ArrayList;

public class MyFramelayout extends AppCompatImageView {
    /**
     * Null or empty means nothing is drawn beyond the base image.
     */
    private ArrayList<Frambean> frames;

    public MyFramelayout(Context context) {
        super(context);
    }

    public MyFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public ArrayList<Frambean> getList() {
        return frames;
    }

    public void setList(ArrayList<Frambean> frames) {
        // Compares by reference, so passing a list that was edited in place triggers no redraw.
        if (this.frames == frames) {
            return;
        }
        this.frames = frames;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEmpty()) {
            drawFrames(canvas);
        }
    }

    private void setup() {
    }

    public boolean isEmpty() {
        return frames == null || frames.size() == 0;
    }

    public void drawFrames(Canvas canvas) {
        // Frame sizes and margins are given for a 360 x 360 reference canvas
        float widthScale = canvas.getWidth() / 360.0f;
        float hightScale = canvas.getHeight() / 360.0f;
        int vwidth = canvas.getWidth();
        int vheight = canvas.getHeight();
        int postx;
        int posty;
        // The x offset comes from the left margin for positions 1 and 4 and is otherwise flush
        // right; the y offset comes from the top margin for positions 1 and 2 and is otherwise
        // flush bottom. Example on a 720x720 canvas (scale 2): a position 1 piece with w=100,
        // h=50, marginleft 10, margintop 20 spans x 20..220 and y 40..140. A position 3 piece of
        // the same size spans x 520..720 and y 620..720.
        for (int i = 0; i < frames.size(); i++) {
            Frambean drawBean = frames.get(i);
            Bitmap bitmap = drawBean.getBitmap(getResources(), getWidth());
            // A null bitmap ends the whole pass, so pieces later in the list are not drawn either.
            if (bitmap == null) {
                return;
            }
            int left;
            int top;
            int right;
            int bottom;
            if (drawBean.getPostion() == 0) {
                left = 0;
                top = 0;
                right = vwidth;
                bottom = vheight;
            } else {
                // Square canvas: one scale serves both axes.
                if (widthScale == hightScale) {
                    if (drawBean.getPostion() != 1 && drawBean.getPostion() != 4) {
                        postx = (int) (vwidth - drawBean.getW() * widthScale);
                    } else {
                        postx = (int) (drawBean.getMarginleft() * widthScale);
                    }
                    left = postx;
                    right = (int) (drawBean.getW() * widthScale) + postx;
                    if (drawBean.getPostion() != 1 && drawBean.getPostion() != 2) {
                        posty = (int) (vheight - drawBean.getH() * hightScale);
                    } else {
                        posty = (int) (drawBean.getMargintop() * hightScale);
                    }
                    top = posty;
                    bottom = (int) (drawBean.getH() * hightScale) + posty;
                } else if (widthScale < hightScale) {
                    widthScale = Math.min(widthScale, hightScale);
                    if (drawBean.getPostion() != 1 && drawBean.getPostion() != 4) {
                        postx = (int) (vwidth - drawBean.getW() * widthScale);
                    } else {
                        postx = (int) (drawBean.getMarginleft() * widthScale);
                    }
                    left = postx;
                    right = (int) (drawBean.getW() * widthScale) + postx;
                    if (drawBean.getPostion() != 1 && drawBean.getPostion() != 2) {
                        posty = (int) (vheight - drawBean.getH() * widthScale);
                    } else {
                        posty = (int) (drawBean.getMargintop() * hightScale);
                    }
                    top = posty;
                    bottom = (int) (drawBean.getH() * widthScale) + posty;
                } else {
                    widthScale = Math.max(widthScale, hightScale);
                    if (drawBean.getPostion() != 1 && drawBean.getPostion() != 4) {
                        postx = (int) (vwidth - drawBean.getW() * widthScale);
                    } else {
                        postx = (int) (drawBean.getMarginleft() * widthScale);
                    }
                    left = postx;
                    right = (int) (drawBean.getW() * widthScale) + postx;
                    if (drawBean.getPostion() != 1 && drawBean.getPostion() != 2) {
                        posty = (int) (vheight - drawBean.getH() * widthScale);
                    } else {
                        posty = (int) (drawBean.getMargintop() * widthScale);
                    }
                    top = posty;
                    bottom = (int) (drawBean.getH() * widthScale) + posty;
                }
            }
            // A null source rect draws the whole bitmap, stretched into the target rectangle.
            canvas.drawBitmap(bitmap, null, new Rect(left, top, right, bottom), null);
            // Recycled right after drawing, so the bitmap must not be used again; the next draw
            // asks getBitmap for it once more.
            bitmap.recycle();
        }
    }
}
