/*
 * Draws a selection frame and handles over a StickerTextView, and turns touches on those handles
 * into zoom, rotate, edit and delete callbacks. setSticker maps two sets of eight coordinates
 * through the sticker's matrix. The frame corners from computeBoundsPoints go into points, and the
 * edge midpoints from computeCornerPoints go into originalPoints. draw places the frame and the
 * zoom, edit and delete icons on points, and the rotate circles on originalPoints[4..5]. The icon
 * bounds set in draw are what onTouchEvent tests, so touch areas follow the last drawn position.
 */
package com.dalvanix.textsticker.newText.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import com.debug.log.Logger;
import com.dalvanix.textsticker.R;

public class AddTextBoardShowView extends View {

    public Paint borderPaint;
    public Paint circlePaint;
    public Matrix tempMatrix;
    public StickerTextView sticker;
    /**
     * Set by a down event inside the zoom or rotate area and cleared by up or cancel; while one is
     * set, each event goes to the matching callback.
     */
    public boolean zoomDragging;
    public boolean rotateDragging;
    public boolean brushMode;
    public float handleWidth;
    public float handleHeight;
    public Matrix matrix;
    public float[] points = new float[8];
    public float[] originalPoints = new float[8];
    /**
     * Extra gap of 1.5 times AppConfig.density that pushes the frame and handle points outward,
     * for example 3 px when density is 2.
     */
    private float handlePadding = AppConfig.density * 1.5f;
    private Drawable zoomIcon;
    private Drawable deleteIcon;
    private Drawable editIcon;
    private Drawable touchIcon;
    private Drawable touchIconTop;
    private Drawable touchIconMid;
    private Drawable rotateIcon;
    private TouchCallback touchCallback;
    private float rotateOffset = 60.0f * AppConfig.density;
    public boolean showEditButton = false;

    public AddTextBoardShowView(Context context) {
        super(context);
    }

    public AddTextBoardShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        matrix = new Matrix();
        tempMatrix = new Matrix();

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#ffffff"));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        handleWidth = DensityUtil.dip2px(context, 15);
        handleHeight = DensityUtil.dip2px(context, 15);
        zoomIcon = context.getResources().getDrawable(R.mipmap.sticker_zoom_new);
        deleteIcon = context.getResources().getDrawable(R.mipmap.sticker_delete);
        editIcon = context.getResources().getDrawable(R.mipmap.sticker_editor);
        touchIcon = context.getResources().getDrawable(R.drawable.stickertouch);
        touchIconMid = context.getResources().getDrawable(R.drawable.stickertouch);
        rotateIcon = context.getResources().getDrawable(R.drawable.stickertouch);
        touchIconTop = context.getResources().getDrawable(R.drawable.stickertouch);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (sticker != null) {
            // The closed path runs through the four mapped corners in order, so the frame turns
            // with the sticker instead of staying aligned to the axes.
            Path path = new Path();
            path.moveTo(points[0], points[1]);
            path.lineTo(points[2], points[3]);
            path.lineTo(points[4], points[5]);
            path.lineTo(points[6], points[7]);
            path.lineTo(points[0], points[1]);
            canvas.drawPath(path, borderPaint);

            // points[4..5] is the mapped bottom-right corner. If handleWidth is 30 px, the narrow
            // layout spans 20 px on each side, a 40 px square. The wide layout spans from x-25 to
            // x+36, so the zoom icon leans toward the lower right.
            if (AppConfig.isNarrowScreen()) {
                zoomIcon.setBounds((int) (points[4] - handleWidth / 1.5f), (int) (points[5] - handleHeight / 1.5f),
                        (int) (points[4] + handleWidth / 1.5f), (int) (points[5] + handleHeight / 1.5f));
            } else {
                zoomIcon.setBounds((int) (points[4] - handleWidth / 1.2f), (int) (points[5] - handleHeight / 1.2f),
                        (int) (points[4] + handleWidth * 1.2f), (int) (points[5] + handleHeight * 1.2f));
            }

            zoomIcon.draw(canvas);

            // Edit bounds are set only while the button is shown, and catch touches only while
            // it is shown.
            if (showEditButton) {
                if (AppConfig.isNarrowScreen()) {
                    editIcon.setBounds((int) (points[6] - handleWidth / 1.5f), (int) (points[7] - handleHeight / 1.5f),
                            (int) (points[6] + handleWidth / 1.5f), (int) (points[7] + handleHeight / 1.5f));
                } else {
                    editIcon.setBounds((int) (points[6] - handleWidth), (int) (points[7] - handleHeight),
                            (int) (points[6] + handleWidth), (int) (points[7] + handleHeight));
                }
                editIcon.draw(canvas);
            }


            // In other apps the delete bounds are never set and keep the Drawable's default empty
            // rectangle, so the delete touch test cannot match.
            if (AppConfig.appName.equals(AppConfig.squareQuickName)) {
                if (AppConfig.isNarrowScreen()) {
                    deleteIcon.setBounds((int) (points[0] - handleWidth / 1.5f), (int) (points[1] - handleHeight / 1.5f),
                            (int) (points[0] + handleWidth / 1.5f), (int) (points[1] + handleHeight / 1.5f));
                } else {
                    deleteIcon.setBounds((int) (points[0] - handleWidth), (int) (points[1] - handleHeight),
                            (int) (points[0] + handleWidth), (int) (points[1] + handleHeight));
                }
                deleteIcon.draw(canvas);
            }

            // A blue disc with a smaller white disc on top forms a ring 4 px wide at the
            // right-edge midpoint; the radii are raw pixels, not scaled by density.
            if (AppConfig.isNarrowScreen()) {
                circlePaint.setColor(Color.parseColor("#4285f4"));
                canvas.drawCircle(originalPoints[4], originalPoints[5], 16.0f, circlePaint);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(originalPoints[4], originalPoints[5], 12.0f, circlePaint);
            } else {
                circlePaint.setColor(Color.parseColor("#4285f4"));
                canvas.drawCircle(originalPoints[4], originalPoints[5], 20.0f, circlePaint);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(originalPoints[4], originalPoints[5], 16.0f, circlePaint);
            }
            // Touch area of the rotate handle; the handle itself is drawn as circles above
            rotateIcon.setBounds((int) (originalPoints[4] - 1.2 * handleWidth),
                    (int) (originalPoints[5] - 1.2 * handleHeight),
                    (int) (originalPoints[4] + 1.2 * handleWidth),
                    (int) (originalPoints[5] + 1.2 * handleHeight));

        }
    }

    /**
     * Keeps both arrays by reference without copying them, so a caller that later writes into them
     * changes what the next draw shows; the final invalidate requests that draw.
     */
    public void updatePoints(float[] src, float[] dst) {
        originalPoints = src;
        points = dst;
        if (src != null) {
            for (int i = 0; i < src.length; i++) {
                if (i % 2 == 0) {
                    float shifted = dst[i] + 0;
                    src[i] += 0;
                    dst[i] = shifted;
                } else {
                    float shifted = dst[i] + 0;
                    src[i] += 0;
                    dst[i] = shifted;
                }
            }
        }
        invalidate();
    }

    /**
     * A compact sticker is treated as no selection, and the field is cleared so draw and
     * onTouchEvent do nothing. Otherwise the midpoints become originalPoints and the frame corners
     * become points.
     */
    public void setSticker(StickerTextView sticker) {
        this.sticker = sticker;
        if (this.sticker != null) {
            if (sticker.isCompact()) {
                this.sticker = null;
                invalidate();
            } else {
                float[] points = computeCornerPoints();
                float[] bounds = computeBoundsPoints();
                updatePoints(points, bounds);
            }
        } else {
            Logger.log("取消文字选中");
            invalidate();
        }
    }

    /**
     * Gives the midpoints of the left, top, right and bottom edges, using integer halves of the
     * sticker size. With width 200, height 100, paddingLeft 30, bgPadding 5 and handlePadding 3,
     * offPos is 15, so the right midpoint is (188, 50) before mapping. That is exactly the middle
     * of the right frame edge from computeBoundsPoints.
     */
    public float[] computeCornerPoints() {
        float[] points = new float[8];
        float offPos = sticker.getPaddingLeft() - sticker.bgPadding * 3;

        points[0] = 0 - handlePadding;
        points[1] = sticker.getHeight() / 2;
        points[2] = sticker.getWidth() / 2;
        points[3] = 0 - handlePadding;

        points[4] = sticker.getWidth() - offPos + handlePadding;
        points[5] = sticker.getHeight() / 2;
        points[6] = sticker.getWidth() / 2;
        points[7] = sticker.getHeight() + handlePadding;

        sticker.getMatrix().mapPoints(points);
        return points;
    }

    /**
     * Gives the top-left, bottom-left, bottom-right and top-right corners, each moved outward by
     * handlePadding and inward by the padding offsets. With width 200, height 100, paddingTop 20,
     * paddingLeft 30, bgPadding 5 and handlePadding 3, the offsets are 10 and 15, giving corners
     * (12, 7) and (188, 93) before the sticker's View matrix applies its rotation, scale and
     * translation.
     */
    public float[] computeBoundsPoints() {
        float[] points = new float[8];
        float offPos = sticker.getPaddingTop() - sticker.bgPadding * 2;
        float offPos2 = sticker.getPaddingLeft() - sticker.bgPadding * 3;
        points[0] = 0 - handlePadding + offPos2;
        points[1] = 0 - handlePadding + offPos;
        points[2] = 0 - handlePadding + offPos2;
        points[3] = sticker.getHeight() + handlePadding - offPos;

        points[4] = sticker.getWidth() + handlePadding - offPos2;
        points[5] = sticker.getHeight() + handlePadding - offPos;
        points[6] = sticker.getWidth() + handlePadding - offPos2;
        points[7] = 0 - handlePadding + offPos;

        sticker.getMatrix().mapPoints(points);
        return points;
    }

    /**
     * On a down event the areas are tested in the order zoom, edit, rotate, then delete, so an
     * overlap goes to the first match. Edit and delete fire once and return true without starting
     * a drag. A down that misses every handle returns false, so the rest of that gesture is not
     * delivered here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (brushMode) return false;

        if (sticker != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if (zoomIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    zoomDragging = true;
                } else if (showEditButton && editIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    touchCallback.onEditTouch(event);
                    return true;
                } else if (rotateIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    rotateDragging = true;
                } else if (deleteIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    if (AppConfig.appName.equals(AppConfig.squareQuickName)) {
                        touchCallback.onDeleteTouch(event);
                        return true;
                    }

                }

            } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                // ACTION_UP or ACTION_CANCEL ends a drag.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    zoomDragging = false;
                    rotateDragging = false;
                }
            }

            // The down that started the drag is forwarded too. An up event has just cleared both
            // flags, so it is not forwarded and the method returns false.
            if (zoomDragging) {
                touchCallback.onZoomTouch(event);
                return true;
            } else if (rotateDragging) {
                touchCallback.onRotateTouch(event);
                return true;
            }
        }
        return false;
    }

    public void setShowEditButton(boolean show) {
        showEditButton = show;
        invalidate();
    }


    /**
     * Only onTouchEvent reads this flag; the frame is still drawn in brush mode, and no redraw is
     * requested.
     */
    public void setIsBrush(boolean brush) {
        brushMode = brush;
    }

    /**
     * This must be set before the first handle touch, because onTouchEvent calls the callback
     * without a null check.
     */
    public void setOnTouchCallBack(AddTextBoardShowView.TouchCallback touch) {
        touchCallback = touch;
    }

    /**
     * Receives the raw MotionEvents. Zoom and rotate get the down and move events of a drag but
     * not the closing up, while edit and delete get only the down.
     */
    interface TouchCallback {

        void onZoomTouch(MotionEvent event);

        void onEditTouch(MotionEvent event);

        void onRotateTouch(MotionEvent event);

        void onDeleteTouch(MotionEvent event);

    }

}
