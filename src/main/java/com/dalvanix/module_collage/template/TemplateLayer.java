package com.dalvanix.module_collage.template;

import android.graphics.Bitmap;

/**
 * The layer under a template's cells: a template may bring its own background picture, which the
 * editor clears when the user has chosen none.
 */
public class TemplateLayer {

    private Bitmap background;

    public TemplateLayer(Bitmap background) {
        this.background = background;
    }

    public boolean hasBackground() {
        return background != null;
    }

    public void clearBackground() {
        background = null;
    }
}
