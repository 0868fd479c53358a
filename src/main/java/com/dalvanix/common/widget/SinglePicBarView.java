/*
 * Builds a horizontally scrolling row of text buttons, one per SinglePicAction, each tagged with
 * its action and calling the one SinglePicListener with it. The constructor calls addButtons,
 * which subclasses override to choose their own buttons and order. Every later lookup goes through
 * the view tag, so the show, hide and mark calls do nothing for an action the bar lacks.
 */
package com.dalvanix.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvanix.common.R;

import midatix.github.com.base_libs.Utils.AnimUtils;

/**
 * The bar over the selected cell: replace, flip, mirror, zoom, turn, move, filter, crop, delete,
 * swap, and done. Each button reports its action; the editor switches on the action's ordinal, so
 * the order of SinglePicAction is fixed.
 */
public class SinglePicBarView extends HorizontalScrollView {

    /**
     * Button order on screen comes from addButtons, not from this order; a new action appended at
     * the end leaves the other ordinals as they are.
     */
    public enum SinglePicAction {
        CANCEL, REPLACE, FLIP, MIRROR, ZOOM_OUT, ZOOM_IN, ROTATE_LEFT, ROTATE_RIGHT, TOP, BOTTOM, LEFT, RIGHT,
        FILTER, CROP, DIYCROP, DELETE, CHANGE, BREAK, BOTTOM_DIY, FRAME_DIY, DELETE_DIY
    }

    public interface SinglePicListener {
        void onClick(SinglePicAction action);
    }

    /**
     * Holds the buttons in the order they were added; it is the scroll view's only child.
     */
    protected final LinearLayout buttons;
    private SinglePicListener listener;
    private int picCount;

    public SinglePicBarView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        buttons = new LinearLayout(context);
        addView(buttons);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // assigned and must not read them.
        addButtons();
    }

    protected void addButtons() {
        addButton(SinglePicAction.REPLACE, R.string.single_replace);
        addButton(SinglePicAction.CHANGE, R.string.single_change);
        addButton(SinglePicAction.FILTER, R.string.single_filter);
        addButton(SinglePicAction.CROP, R.string.single_crop);
        addButton(SinglePicAction.FLIP, R.string.single_flip);
        addButton(SinglePicAction.MIRROR, R.string.single_mirror);
        addButton(SinglePicAction.ROTATE_LEFT, R.string.single_rotate_left);
        addButton(SinglePicAction.ROTATE_RIGHT, R.string.single_rotate_right);
        addButton(SinglePicAction.ZOOM_IN, R.string.single_zoom_in);
        addButton(SinglePicAction.ZOOM_OUT, R.string.single_zoom_out);
        addButton(SinglePicAction.TOP, R.string.single_up);
        addButton(SinglePicAction.BOTTOM, R.string.single_down);
        addButton(SinglePicAction.LEFT, R.string.single_move_left);
        addButton(SinglePicAction.RIGHT, R.string.single_move_right);
        addButton(SinglePicAction.DELETE, R.string.single_delete);
        addButton(SinglePicAction.CANCEL, R.string.single_cancel);
    }

    protected void addButton(final SinglePicAction action, int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTag(action);
        // 10 dp on every side, converted to pixels for this screen.
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(0xff333333);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(action);
            }
        });
        buttons.addView(button);
    }

    /** The button of an action, or null when this bar has none. */
    public View getButton(SinglePicAction action) {
        // The enum tag matches by identity, so the first button added for the action is found.
        return buttons.findViewWithTag(action);
    }

    public void setSinglePicListener(SinglePicListener listener) {
        this.listener = listener;
    }

    public void setFlipSelected(boolean selected) {
        mark(SinglePicAction.FLIP, selected);
    }

    public void setMirrorSelected(boolean selected) {
        mark(SinglePicAction.MIRROR, selected);
    }

    protected void mark(SinglePicAction action, boolean selected) {
        View button = getButton(action);
        // instanceof is false for null, so marking an action without a button does nothing; a
        // selected button turns pink, an unselected one goes back to the default grey.
        if (button instanceof TextView) {
            ((TextView) button).setTextColor(selected ? 0xffff4081 : 0xff333333);
        }
    }

    /** With one photo there is nothing to swap with and nothing left after a delete. */
    public void setSinglePicMode() {
        setShown(SinglePicAction.CHANGE, false);
        setShown(SinglePicAction.DELETE, false);
    }

    public void setPicCount(int count) {
        picCount = count;
        // Example: one photo hides swap and delete, two or more show them again.
        setShown(SinglePicAction.CHANGE, count > 1);
        setShown(SinglePicAction.DELETE, count > 1);
    }

    protected void setShown(SinglePicAction action, boolean shown) {
        View button = getButton(action);
        // GONE, not INVISIBLE, so the row closes up around a hidden button.
        if (button != null) button.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Hides the bar and slides its panel out, so the editor builds the bar again to show it. */
    public void hide() {
        setVisibility(View.GONE);
        // getHandler is null when the bar is not attached to a window.
        if (getParent() instanceof View) AnimUtils.hidePanel((View) getParent(), getHandler());
    }

    public boolean isShowing() {
        // False after hide, and before the bar is added to a parent.
        return getVisibility() == View.VISIBLE && getParent() != null;
    }
}
