package com.dalvanix.brushcanvas.data;

import android.content.Context;

import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageResProvider;

import com.dalvanix.brushcanvas.R;
import com.dalvanix.brushcanvas.brush.ImageBrush;
import com.dalvanix.brushcanvas.brush.PremiumBrush;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset brushes (first tab): picture stamps, one textured brush that is downloaded on first
 * use, and one pro stamp.
 */
public class PresetRepository implements ImageResProvider {

    private static PresetRepository instance;
    private final Context context;
    private final List<FilterResource> items = new ArrayList<>();

    public static PresetRepository getInstance(Context context) {
        // One list for the app; a new application (as in tests) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PresetRepository(context.getApplicationContext());
        }
        return instance;
    }

    private PresetRepository(Context context) {
        this.context = context;
        items.add(new ImageBrush("dots", R.drawable.brush_stamp_dot, false));
        items.add(new ImageBrush("stars", R.drawable.brush_stamp_star, false));
        items.add(new PremiumBrush("confetti", R.drawable.brush_confetti, "brush.png", 2, 2, false));
        items.add(new ImageBrush("hearts", R.drawable.brush_stamp_heart, true));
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
