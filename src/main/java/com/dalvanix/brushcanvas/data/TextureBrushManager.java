package com.dalvanix.brushcanvas.data;

import android.content.Context;

import com.dalvanix.brushcanvas.brush.BrushStyle;

/**
 * The solid colours of the colour tab. Row 0 is the eyedropper's slot and row 3 the palette's;
 * both are colour brushes whose colour the picker or the palette sets.
 */
public class TextureBrushManager extends BrushList {

    private static TextureBrushManager instance;

    public static TextureBrushManager getInstance(Context context) {
        // One list for the app; a new application (as in tests) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TextureBrushManager(context.getApplicationContext());
        }
        return instance;
    }

    private TextureBrushManager(Context context) {
        super(context);
        int[] colors = {0xff202121, 0xffffffff, 0xff000000, 0xffd11d6e, 0xffff4f4f, 0xffff9f1c, 0xffffe14d,
                0xff4caf50, 0xff29b6f6, 0xff3f51b5, 0xff9c27b0, 0xff795548};
        for (int color : colors) {
            add(new BrushStyle(color));
        }
    }
}
