package com.dalvanix.common.widget;

import com.dalvanix.textsticker.newText.view.StickerTextView;

import midatix.github.com.base_libs.sticker.StickerItem;

/**
 * A text sticker on a sticker canvas: the bitmap drawn from its StickerTextView, which keeps the
 * text and its style so the text screen can edit it again. A sticker is at most as wide and as
 * high as the width it is made with (the picture's width).
 */
public class TextStickerView extends StickerItem {
    public StickerTextView textView;
    private int maxWidth;
    private int maxHeight;
    private boolean editable = true;
    private boolean showBorder;

    public TextStickerView(int width) {
        super(width);
        maxWidth = width;
        maxHeight = width;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    /** Drops the bitmap and the text view; the sticker is not used again. */
    public void release() {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        textView = null;
    }
}
