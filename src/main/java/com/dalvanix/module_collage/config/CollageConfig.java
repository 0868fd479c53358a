package com.dalvanix.module_collage.config;

import android.content.Context;

/**
 * Size of the collage canvas. The editor asks for a size with setSize (the largest box of the
 * chosen ratio that fits the screen); apply/init makes it the canvas that layouts, scaling and
 * centring use, and the editor's canvas view fits it into the room it is laid out in (fit).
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

    /**
     * The canvas laid out in a room of w x h: the size asked for, made smaller (same ratio) where
     * the room has less.
     */
    public static void fit(int w, int h) {
        float scale = Math.min(1f, Math.min(w / width, h / height));
        canvasWidth = Math.max(1, Math.round(width * scale));
        canvasHeight = Math.max(1, Math.round(height * scale));
    }

    public static void init(Context context) {
        apply(context);
    }
}
