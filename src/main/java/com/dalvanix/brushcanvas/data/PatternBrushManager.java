package com.dalvanix.brushcanvas.data;

import android.content.Context;

import com.dalvanix.brushcanvas.R;
import com.dalvanix.brushcanvas.brush.ImageBrush;

/**
 * The picture brushes that follow the plain colours in the colour tab (its list shows pictures,
 * so these are stamp brushes; the last one is for pro users).
 */
public class PatternBrushManager extends BrushList {

    private static PatternBrushManager instance;

    public static PatternBrushManager getInstance(Context context) {
        // One list for the app; a new application (as in tests) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PatternBrushManager(context.getApplicationContext());
        }
        return instance;
    }

    private PatternBrushManager(Context context) {
        super(context);
        add(new ImageBrush("squares", R.drawable.brush_stamp_square, false));
        add(new ImageBrush("rings", R.drawable.brush_stamp_ring, true));
    }
}
