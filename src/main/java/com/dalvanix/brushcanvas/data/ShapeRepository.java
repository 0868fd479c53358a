package com.dalvanix.brushcanvas.data;

import android.content.Context;

import com.dalvanix.brushcanvas.R;
import com.dalvanix.brushcanvas.brush.PatternItem;

/**
 * The shape brushes (fourth tab): the colour painted through a repeating small shape.
 */
public class ShapeRepository extends BrushList {

    private static ShapeRepository instance;

    public static ShapeRepository getInstance(Context context) {
        // One list for the app; a new application (as in tests) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ShapeRepository(context.getApplicationContext());
        }
        return instance;
    }

    private ShapeRepository(Context context) {
        super(context);
        add(new PatternItem("shape_diamond", 0xffffb443, R.drawable.brush_shape_diamond));
        add(new PatternItem("shape_ring", 0xff7d6bff, R.drawable.brush_shape_ring));
        add(new PatternItem("shape_triangle", 0xffff4f79, R.drawable.brush_shape_triangle));
    }
}
