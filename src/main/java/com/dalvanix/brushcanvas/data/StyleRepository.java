package com.dalvanix.brushcanvas.data;

import android.content.Context;

import com.dalvanix.brushcanvas.brush.GradientItem;

/**
 * The gradient brushes (third tab).
 */
public class StyleRepository extends BrushList {

    private static StyleRepository instance;

    public static StyleRepository getInstance(Context context) {
        // One list for the app; a new application (as in tests) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StyleRepository(context.getApplicationContext());
        }
        return instance;
    }

    private StyleRepository(Context context) {
        super(context);
        add(new GradientItem("sunset", 0xffff4f79, 0xffffb443));
        add(new GradientItem("ocean", 0xff29b6f6, 0xff3f51b5));
        add(new GradientItem("forest", 0xff5ee07c, 0xff1b5e20));
        add(new GradientItem("candy", 0xffff7be5, 0xff7d6bff));
    }
}
