package com.dalvanix.brushcanvas.data;

import android.content.Context;

import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageResProvider;

import com.dalvanix.brushcanvas.R;
import com.dalvanix.brushcanvas.brush.ImageBrush;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture brushes that follow the plain colours in the colour tab (its list shows pictures,
 * so these are stamp brushes; the last one is for pro users).
 */
public class PatternBrushManager implements ImageResProvider {

    private static PatternBrushManager instance;
    private final Context context;
    private final List<FilterResource> items = new ArrayList<>();

    public static PatternBrushManager getInstance(Context context) {
        // One list for the app; a new application (as in tests) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PatternBrushManager(context.getApplicationContext());
        }
        return instance;
    }

    private PatternBrushManager(Context context) {
        this.context = context;
        items.add(new ImageBrush("squares", R.drawable.brush_stamp_square, false));
        items.add(new ImageBrush("rings", R.drawable.brush_stamp_ring, true));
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
