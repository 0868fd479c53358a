package com.dalvanix.module_gpuimage;

import com.dalvanix.module_gpuimage.lib.filter.gpu.adjust.GpuAdjustFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Slider progress to filter values. Brightness, contrast, saturation and warmth come from a
 * centred slider (-200..200, 0 neutral); highlights from the same slider, neutral at its default
 * 100; sharpen and vignette from 0..100 (0 none).
 */
public class AdjustValueConverter {

    /** -0.5 .. 0.5, 0 unchanged. */
    public static float toBrightness(int progress) {
        return progress / 400f;
    }

    /** 0.5 .. 1.5, 1 unchanged. */
    public static float toContrast(int progress) {
        return 1f + progress / 400f;
    }

    /** 0 (grey) .. 2, 1 unchanged. */
    public static float toSaturation(int progress) {
        return 1f + progress / 200f;
    }

    /** Colour temperature 3000 .. 7000 K, 5000 unchanged; higher is warmer. */
    public static float toWarmth(int progress) {
        return 5000f + progress * 10f;
    }

    /** 0 .. 4, 0 unchanged. */
    public static float toSharpen(int progress) {
        return progress / 25f;
    }

    /**
     * Highlight filter: below 100 the highlights darken (1 .. 0), above it the shadows lighten
     * (0 .. 1). Vignette: the dark ring starts nearer the middle as progress grows (none at 0).
     */
    public static void applyValue(GpuAdjustFilter filter, int progress) {
        if (filter.getTarget() instanceof GPUImageHighlightShadowFilter) {
            float t = Math.max(-1f, Math.min(1f, (progress - 100) / 100f));
            filter.setValue(t < 0 ? 1f + t : 1f, 0);
            filter.setValue(t > 0 ? t : 0f, 1);
        } else if (filter.getTarget() instanceof GPUImageVignetteFilter) {
            float start = 1f - 0.7f * Math.max(0, Math.min(100, progress)) / 100f;
            filter.setValue(start, 0);
            filter.setValue(start + 0.45f, 1);
        }
    }
}
