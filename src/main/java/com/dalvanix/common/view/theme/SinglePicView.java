/*
 * Builds the photo slot bar: addButtons adds five buttons, each tied to a SinglePicAction and a
 * label string, and each getter fetches its button back through that same action, so a getter and
 * its button must stay on one action.
 */
package com.dalvanix.common.view.theme;

import android.content.Context;
import android.view.View;

import com.dalvanix.common.R;
import com.dalvanix.common.widget.SinglePicBarView;

/**
 * The theme editor's bar for the photo of one slot: replace, adjust, crop, mirror, flip.
 */
public class SinglePicView extends SinglePicBarView {

    public SinglePicView(Context context) {
        super(context);
    }

    @Override
    protected void addButtons() {
        addButton(SinglePicAction.REPLACE, R.string.single_replace);
        // The adjust label is paired with the FILTER action, and getBtn_adjust looks it up by
        // FILTER as well.
        addButton(SinglePicAction.FILTER, R.string.single_adjust);
        addButton(SinglePicAction.CROP, R.string.single_crop);
        addButton(SinglePicAction.MIRROR, R.string.single_mirror);
        addButton(SinglePicAction.FLIP, R.string.single_flip);
    }

    public View getBtn_replace() {
        return getButton(SinglePicAction.REPLACE);
    }

    public View getBtn_adjust() {
        return getButton(SinglePicAction.FILTER);
    }

    public View getBtn_crop() {
        return getButton(SinglePicAction.CROP);
    }

    public View getBtn_mirror() {
        return getButton(SinglePicAction.MIRROR);
    }

    public View getBtn_flip() {
        return getButton(SinglePicAction.FLIP);
    }
}
