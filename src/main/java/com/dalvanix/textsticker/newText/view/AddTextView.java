package com.dalvanix.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The text screen's canvas: a snapshot of the picture being edited ({@link #snapBitmap}), the layer
 * of text stickers over it, and the selection frame with its handles (zoom, rotate, edit).
 * <p>
 * While a sticker's style is being edited (touch disabled), a tap on the canvas ends editing and
 * the host shows its title bar ({@link TextCallback#onRelease()}). Otherwise stickers can be
 * dragged; a tap on one selects it and opens its style ({@link TextCallback#onCloseEdit()}), a
 * double tap or its edit handle opens its text ({@link TextCallback#onEditSticker()}).
 */
public class AddTextView extends FrameLayout implements StickerTextView.Callback2, AddTextBoardShowView.TouchCallback {
    public static AddTextView instance;
    public static Bitmap snapBitmap;
    /** The editor's canvas, handed over by a double tap on a text. */
    public static Bitmap editBounds;
    public static float lastX, lastY;
    public static int containerWidth, containerHeight;

    public FrameLayout stickerLayer;
    public AddTextBoardShowView stickerController;
    private ImageView snapView;
    private StickerTextView currentSelSticker;
    private TextCallback callBack;
    /** The screen opens editing its text, so touches first end the editing. */
    private boolean touchEnabled = false;
    private boolean canvasSizeSet;
    private float initTranY;

    private float downX, downY;
    private boolean moved;
    private StickerTextView touchedSticker;
    private float startDistance, startScale, startAngle, startRotation;

    public AddTextView(Context context) {
        this(context, null);
    }

    public AddTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        snapView = new ImageView(context);
        snapView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (snapBitmap != null && !snapBitmap.isRecycled()) {
            snapView.setImageBitmap(snapBitmap);
        }
        addView(snapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerLayer = new FrameLayout(context);
        addView(stickerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerController = new AddTextBoardShowView(context, null);
        stickerController.setOnTouchCallBack(this);
        addView(stickerController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (instance == this) {
            instance = null;
        }
    }

    /** The canvas takes the size of the picture being edited. */
    public void setCanvasSize(int width, int height) {
        canvasSizeSet = true;
        containerWidth = width;
        containerHeight = height;
        initTranY = getTranslationY();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!canvasSizeSet) {
            containerWidth = w;
            containerHeight = h;
        }
    }

    public float getInitTranY() {
        return initTranY;
    }

    public void setCallBack(TextCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Puts the text on the sticker at the position given, or on a new sticker when no sticker is
     * there, and selects that sticker.
     */
    public void addText(String text, int position) {
        putText(text, position, false);
    }

    /** As addText, with a compact (snap) sticker, which moves only up and down. */
    public void addSnapText(String text, int position) {
        putText(text, position, true);
    }

    private void putText(String text, int position, boolean compact) {
        StickerTextView sticker;
        if (position >= 0 && position < stickerLayer.getChildCount()) {
            sticker = (StickerTextView) stickerLayer.getChildAt(position);
            sticker.extraText = null;
        } else {
            position = stickerLayer.getChildCount();
            sticker = compact ? new StickerTextView(getContext(), position, 0) : new StickerTextView(getContext(), position);
            sticker.setCallBack(this);
            stickerLayer.addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        sticker.setNormalText(text);
        select(sticker);
    }

    /** Takes a sticker from the editor's canvas into this one and selects it. */
    public void selectSticker(StickerTextView sticker) {
        if (sticker == null) {
            return;
        }
        if (sticker.getParent() != stickerLayer) {
            if (sticker.getParent() instanceof ViewGroup) {
                ((ViewGroup) sticker.getParent()).removeView(sticker);
            }
            ViewGroup.LayoutParams old = sticker.getLayoutParams();
            LayoutParams params = new LayoutParams(old == null ? LayoutParams.WRAP_CONTENT : old.width,
                    old == null ? LayoutParams.WRAP_CONTENT : old.height);
            sticker.position = stickerLayer.getChildCount();
            stickerLayer.addView(sticker, params);
        }
        sticker.setCallBack(this);
        select(sticker);
    }

    private void select(StickerTextView sticker) {
        currentSelSticker = sticker;
        sticker.setParentScale(getScaleX());
        stickerController.setSticker(sticker);
    }

    public StickerTextView getCurrentSelSticker() {
        return currentSelSticker;
    }

    public List<StickerTextView> getStickerLists() {
        List<StickerTextView> list = new ArrayList<>();
        for (int i = 0; i < stickerLayer.getChildCount(); i++) {
            list.add((StickerTextView) stickerLayer.getChildAt(i));
        }
        return list;
    }

    public void setShowEditButton(boolean show) {
        stickerController.setShowEditButton(show);
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Leaves the editing of the selected sticker: the frame stays on it, without the edit handle. */
    public void endEditing() {
        touchEnabled = true;
        stickerController.setShowEditButton(false);
    }

    /** Brush mode: the selected sticker and the frame let touches through to the brush. */
    public void setBrush(boolean brush) {
        if (currentSelSticker != null) {
            currentSelSticker.setBrush(brush);
        }
        stickerController.setIsBrush(brush);
    }

    public void disableDrawing() {
        for (StickerTextView sticker : getStickerLists()) {
            sticker.setBrush(false);
        }
        stickerController.setIsBrush(false);
    }

    /** The text layer alone, on a transparent bitmap the size of the canvas. */
    public Bitmap getResultBit() {
        int width = stickerLayer.getWidth() > 0 ? stickerLayer.getWidth() : Math.max(1, containerWidth);
        int height = stickerLayer.getHeight() > 0 ? stickerLayer.getHeight() : Math.max(1, containerHeight);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        stickerLayer.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            if (event.getAction() == MotionEvent.ACTION_UP && callBack != null) {
                endEditing();
                callBack.onRelease();
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            lastX = downX;
            lastY = downY;
            moved = false;
            touchedSticker = null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                moved = true;
            }
        }
        boolean handled = super.dispatchTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && callBack != null) {
            if (moved) {
                callBack.onDragEnd();
            } else if (touchedSticker != null) {
                callBack.onCloseEdit();
            } else if (!handled) {
                currentSelSticker = null;
                stickerController.setSticker(null);
                callBack.onTap();
            }
        }
        return true;
    }

    @Override
    public void onDoubleTap(StickerTextView textEntity) {
        select(textEntity);
        touchedSticker = null;
        if (callBack != null) {
            callBack.onEditSticker();
        }
    }

    @Override
    public void onDragStart(StickerTextView textEntity) {
        touchedSticker = textEntity;
        select(textEntity);
    }

    @Override
    public void onDragMove(StickerTextView textEntity) {
        stickerController.setSticker(textEntity);
        if (callBack != null) {
            callBack.onMoved(textEntity.getTranslationX(), textEntity.getTranslationY());
        }
    }

    @Override
    public void onRedraw() {
        if (currentSelSticker != null && stickerController.sticker == currentSelSticker) {
            stickerController.setSticker(currentSelSticker);
        }
    }

    /** The zoom handle scales the sticker by the change of the finger's distance to its centre. */
    @Override
    public void onZoomTouch(MotionEvent event) {
        if (currentSelSticker == null) {
            return;
        }
        RectF rect = currentSelSticker.getRect();
        float distance = (float) Math.hypot(event.getX() - rect.centerX(), event.getY() - rect.centerY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startDistance = Math.max(1, distance);
            startScale = currentSelSticker.getScaleX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = Math.max(0.1f, Math.min(4f, startScale * distance / startDistance));
            currentSelSticker.setScaleX(scale);
            currentSelSticker.setScaleY(scale);
            stickerController.setSticker(currentSelSticker);
            if (callBack != null) {
                callBack.onScaled(scale);
            }
        }
    }

    @Override
    public void onEditTouch(MotionEvent event) {
        if (callBack != null) {
            callBack.onEditSticker();
        }
    }

    /** The rotate handle turns the sticker by the change of the finger's angle around its centre. */
    @Override
    public void onRotateTouch(MotionEvent event) {
        if (currentSelSticker == null) {
            return;
        }
        RectF rect = currentSelSticker.getRect();
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - rect.centerY(), event.getX() - rect.centerX()));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startAngle = angle;
            startRotation = currentSelSticker.getRotation();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            currentSelSticker.setRotation(startRotation + angle - startAngle);
            stickerController.setSticker(currentSelSticker);
        }
    }

    /** Removes the selected sticker; the stickers after it move up one position. */
    @Override
    public void onDeleteTouch(MotionEvent event) {
        if (currentSelSticker == null) {
            return;
        }
        stickerLayer.removeView(currentSelSticker);
        currentSelSticker = null;
        stickerController.setSticker(null);
        for (int i = 0; i < stickerLayer.getChildCount(); i++) {
            ((StickerTextView) stickerLayer.getChildAt(i)).position = i;
        }
    }

    public interface TextCallback {
        void onEditSticker();

        void onCloseEdit();

        void onEditFinished();

        void onScaled(float scale);

        void onTap();

        void onDragEnd();

        void onMoved(float distanceX, float distanceY);

        void onRelease();
    }
}
