package com.dalvanix.brushcanvas.data;

import android.content.Context;

import com.dalvanix.brushcanvas.R;
import com.dalvanix.brushcanvas.brush.ImageBrush;
import com.dalvanix.brushcanvas.brush.PremiumBrush;

/**
 * The preset brushes (first tab): picture stamps, one textured brush that is downloaded on first
 * use, and one pro stamp.
 */
public class PresetRepository extends BrushList {

    private static PresetRepository instance;

    public static PresetRepository getInstance(Context context) {
        // One list for the app; a new application (as in tests) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PresetRepository(context.getApplicationContext());
        }
        return instance;
    }

    private PresetRepository(Context context) {
        super(context);
        add(new ImageBrush("dots", R.drawable.brush_stamp_dot, false));
        add(new ImageBrush("stars", R.drawable.brush_stamp_star, false));
        add(new PremiumBrush("confetti", R.drawable.brush_confetti, "brush.png", 2, 2, false));
        add(new ImageBrush("hearts", R.drawable.brush_stamp_heart, true));
    }
}
