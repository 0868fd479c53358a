package com.dalvanix.brushcanvas.data;

import android.content.Context;

import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageResProvider;

import com.dalvanix.brushcanvas.brush.GradientItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The gradient brushes (third tab).
 */
public class StyleRepository implements ImageResProvider {

    private static StyleRepository instance;
    private final Context context;
    private final List<FilterResource> items = new ArrayList<>();

    public static StyleRepository getInstance(Context context) {
        // One list for the app; a new application (as in tests) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StyleRepository(context.getApplicationContext());
        }
        return instance;
    }

    private StyleRepository(Context context) {
        this.context = context;
        items.add(new GradientItem("sunset", 0xffff4f79, 0xffffb443));
        items.add(new GradientItem("ocean", 0xff29b6f6, 0xff3f51b5));
        items.add(new GradientItem("forest", 0xff5ee07c, 0xff1b5e20));
        items.add(new GradientItem("candy", 0xffff7be5, 0xff7d6bff));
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
