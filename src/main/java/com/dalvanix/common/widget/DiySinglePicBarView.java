package com.dalvanix.common.widget;

import android.app.Activity;

import com.dalvanix.common.R;

/**
 * The bar over the selected photo sticker of the free-style and single-photo editors: back,
 * flip, mirror, filter, crop, cut-out, to the back, frame, delete.
 */
public class DiySinglePicBarView extends SinglePicBarView {

    private final int barType;
    private boolean shadowState;

    public DiySinglePicBarView(Activity activity, int barType) {
        super(activity);
        this.barType = barType;
    }

    @Override
    protected void addButtons() {
        addButton(SinglePicAction.BREAK, R.string.single_break);
        addButton(SinglePicAction.FILTER, R.string.single_filter);
        addButton(SinglePicAction.CROP, R.string.single_crop);
        addButton(SinglePicAction.DIYCROP, R.string.single_cut);
        addButton(SinglePicAction.FLIP, R.string.single_flip);
        addButton(SinglePicAction.MIRROR, R.string.single_mirror);
        addButton(SinglePicAction.BOTTOM_DIY, R.string.single_bottom);
        addButton(SinglePicAction.FRAME_DIY, R.string.single_frame);
        addButton(SinglePicAction.DELETE_DIY, R.string.single_delete);
    }

    public int getBarType() {
        return barType;
    }

    /** A cut-out (transparent) sticker has no straight edges to frame. */
    public void setPng(boolean png) {
        setShown(SinglePicAction.FRAME_DIY, !png);
    }

    public void setShadowState(boolean shadow) {
        shadowState = shadow;
        mark(SinglePicAction.FRAME_DIY, shadow);
    }

    public void setShowFrame(boolean show) {
        setShown(SinglePicAction.FRAME_DIY, show);
    }
}
