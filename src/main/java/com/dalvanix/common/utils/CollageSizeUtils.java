package com.dalvanix.common.utils;

import android.graphics.Matrix;

import com.dalvanix.common.view.CollageOperationView;

import java.util.List;

import midatix.github.com.base_libs.sticker.StickerEntry;

/**
 * The single-photo editor's quick places for its photo on a canvas of w x h: fitted in the
 * middle, filling the canvas, or fitted against the start (left or top) or the end (right or
 * bottom) of the side that has room. Without a size, the canvas's own.
 */
public class CollageSizeUtils {

    private static final int FIT = 0, FILL = 1, START = 2, END = 3;

    public static void adjustLayout(CollageOperationView view) {
        fit(view);
    }

    public static void fit(CollageOperationView view) {
        fit(view, view.getWidth(), view.getHeight());
    }

    public static void fill(CollageOperationView view) {
        fill(view, view.getWidth(), view.getHeight());
    }

    public static void alignToStart(CollageOperationView view) {
        alignToStart(view, view.getWidth(), view.getHeight());
    }

    public static void alignToEnd(CollageOperationView view) {
        alignToEnd(view, view.getWidth(), view.getHeight());
    }

    public static void fit(CollageOperationView view, int w, int h) {
        place(view, w, h, FIT);
    }

    public static void fill(CollageOperationView view, int w, int h) {
        place(view, w, h, FILL);
    }

    public static void alignToStart(CollageOperationView view, int w, int h) {
        place(view, w, h, START);
    }

    public static void alignToEnd(CollageOperationView view, int w, int h) {
        place(view, w, h, END);
    }

    /** The canvas of w x h is shown at the view's size: the photo is placed once that is laid out. */
    private static void place(final CollageOperationView view, int w, int h, final int how) {
        if (w <= 0 || h <= 0) return;
        view.requestLayout();
        view.afterLayout(new Runnable() {
            @Override
            public void run() {
                placeNow(view, view.getWidth(), view.getHeight(), how);
            }
        });
    }

    private static void placeNow(CollageOperationView view, int w, int h, int how) {
        List<StickerEntry> photos = view.getSurfaceView().getDiyStickers();
        if (photos.isEmpty() || w <= 0 || h <= 0) return;
        StickerEntry photo = photos.get(0);
        float bw = photo.getWidth(), bh = photo.getHeight();
        if (bw <= 0 || bh <= 0) return;
        float scale = how == FILL ? Math.max(w / bw, h / bh) : Math.min(w / bw, h / bh);
        float dx = (w - bw * scale) / 2f, dy = (h - bh * scale) / 2f;
        if (how == START) {
            dx = dx > 0 ? 0 : dx;
            dy = dy > 0 ? 0 : dy;
        } else if (how == END) {
            dx = dx > 0 ? 2 * dx : dx;
            dy = dy > 0 ? 2 * dy : dy;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(dx, dy);
        photo.setTransform(m);
        view.getSurfaceView().invalidate();
    }
}
