package com.dalvanix.brushcanvas.data;

import android.content.Context;

import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageResProvider;

import com.dalvanix.brushcanvas.R;
import com.dalvanix.brushcanvas.brush.PatternItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape brushes (fourth tab): the colour painted through a repeating small shape.
 */
public class ShapeRepository implements ImageResProvider {

    private static ShapeRepository instance;
    private final Context context;
    private final List<FilterResource> items = new ArrayList<>();

    public static ShapeRepository getInstance(Context context) {
        // One list for the app; a new application (as in tests) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ShapeRepository(context.getApplicationContext());
        }
        return instance;
    }

    private ShapeRepository(Context context) {
        this.context = context;
        items.add(new PatternItem("shape_diamond", 0xffffb443, R.drawable.brush_shape_diamond));
        items.add(new PatternItem("shape_ring", 0xff7d6bff, R.drawable.brush_shape_ring));
        items.add(new PatternItem("shape_triangle", 0xffff4f79, R.drawable.brush_shape_triangle));
        for (FilterResource item : items) {
            item.setContext(context);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FilterResource getItem(int i) {
        return items.get(i);
    }
}
