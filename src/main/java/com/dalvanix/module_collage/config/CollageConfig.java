package com.dalvanix.module_collage.config;

import android.content.Context;

/**
 * Size of the collage canvas. The editor asks for a size with setSize (the largest box of the
 * chosen ratio that fits the screen); apply/init makes it the canvas that layouts, scaling and
 * centring use.
 */
public class CollageConfig {

    private static final CollageConfig instance = new CollageConfig();

    /** Size last asked for with setSize. */
    public static float width = 720;
    public static float height = 720;

    /** Size of the canvas in use, in pixels. */
    public static int canvasWidth = 720;
    public static int canvasHeight = 720;

    public static boolean singlePicSelected = false;

    public static CollageConfig getInstance() {
        return instance;
    }

    public static void setSize(float w, float h) {
        width = w;
        height = h;
    }

    public static void setScreenSize(int w, int h) {
        setSize(w, h);
    }

    public static void apply(Context context) {
        canvasWidth = Math.max(1, Math.round(width));
        canvasHeight = Math.max(1, Math.round(height));
    }

    public static void init(Context context) {
        apply(context);
    }
}
