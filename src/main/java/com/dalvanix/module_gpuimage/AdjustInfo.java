/*
 * Wraps eight GPUImage library filters in GpuAdjustFilter objects, each given one or two setter
 * lambdas that write a value into the filter it wraps. All eight are added, in a fixed order, to a
 * new GPUImageFilterGroup. reset builds every filter and the group anew, so filters or groups
 * fetched earlier through the getters are no longer what gets drawn, and callers must fetch them
 * again after a reset. getFilterGroup and getFilter return the same group.
 */
package com.dalvanix.module_gpuimage;

import android.graphics.PointF;

import com.dalvanix.module_gpuimage.lib.filter.gpu.adjust.GpuAdjustFilter;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The tone adjustments of one picture, each its own filter, chained in one group in the slots 0
 * brightness, 1 contrast, 2 saturation, 3 warmth, 4 hue, 5 highlight, 6 sharpen, 7 vignette. A
 * look added to the group after them is drawn last. Every filter starts neutral.
 */
public class AdjustInfo {

    /**
     * Each field holds one wrapper; the lambdas given to it in reset are the only path by which a
     * value reaches the library filter inside it.
     */
    private GpuAdjustFilter brightness;
    private GpuAdjustFilter contrast;
    private GpuAdjustFilter saturation;
    private GpuAdjustFilter warmth;
    private GpuAdjustFilter hue;
    private GpuAdjustFilter highlight;
    private GpuAdjustFilter sharpen;
    private GpuAdjustFilter vignette;
    private GPUImageFilterGroup group;

    /**
     * The constructor reuses reset, so a new object and a reset object are built by exactly the
     * same code.
     */
    public AdjustInfo() {
        reset();
    }

    /** Back to neutral values, and a group of the eight adjustments only. */
    public void reset() {
        // Each lambda casts the wrapped filter back to its library type before calling its setter,
        // so a lambda must stay paired with a filter of the matching class.
        brightness = new GpuAdjustFilter(new GPUImageBrightnessFilter(0f),
                (f, v) -> ((GPUImageBrightnessFilter) f).setBrightness(v));
        contrast = new GpuAdjustFilter(new GPUImageContrastFilter(1f),
                (f, v) -> ((GPUImageContrastFilter) f).setContrast(v));
        saturation = new GpuAdjustFilter(new GPUImageSaturationFilter(1f),
                (f, v) -> ((GPUImageSaturationFilter) f).setSaturation(v));
        // White balance starts at a temperature of 5000 and a tint of 0; only the temperature has
        // a setter, so the tint stays at 0.
        warmth = new GpuAdjustFilter(new GPUImageWhiteBalanceFilter(5000f, 0f),
                (f, v) -> ((GPUImageWhiteBalanceFilter) f).setTemperature(v));
        hue = new GpuAdjustFilter(new GPUImageHueFilter(0f),
                (f, v) -> ((GPUImageHueFilter) f).setHue(v));
        // Two setters are given here, one for highlights and one for shadows of the same filter;
        // which one a change reaches depends on how GpuAdjustFilter uses them.
        highlight = new GpuAdjustFilter(new GPUImageHighlightShadowFilter(0f, 1f),
                (f, v) -> ((GPUImageHighlightShadowFilter) f).setHighlights(v),
                (f, v) -> ((GPUImageHighlightShadowFilter) f).setShadows(v));
        sharpen = new GpuAdjustFilter(new GPUImageSharpenFilter(0f),
                (f, v) -> ((GPUImageSharpenFilter) f).setSharpness(v));
        // The vignette is centred on the middle of the picture with a black colour, and its two
        // setters move where it starts and where it ends.
        vignette = new GpuAdjustFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 1f, 1.45f),
                (f, v) -> ((GPUImageVignetteFilter) f).setVignetteStart(v),
                (f, v) -> ((GPUImageVignetteFilter) f).setVignetteEnd(v));
        // A new group is made on every reset, so a look that was added to the old group is not
        // carried over and has to be added again.
        group = new GPUImageFilterGroup();
        // The group passes each filter's output to the next one, so the order of these calls is
        // the slot order, and changing it changes the picture; for example, sharpening before
        // contrast gives a different result than after it.
        group.addFilter(brightness);
        group.addFilter(contrast);
        group.addFilter(saturation);
        group.addFilter(warmth);
        group.addFilter(hue);
        group.addFilter(highlight);
        group.addFilter(sharpen);
        group.addFilter(vignette);
    }

    public GpuAdjustFilter getBrightnessFilter() {
        return brightness;
    }

    public GpuAdjustFilter getContrastFilter() {
        return contrast;
    }

    public GpuAdjustFilter getSaturationFilter() {
        return saturation;
    }

    public GpuAdjustFilter getWarmthFilter() {
        return warmth;
    }

    public GpuAdjustFilter getHueFilter() {
        return hue;
    }

    public GpuAdjustFilter getHighlightFilter() {
        return highlight;
    }

    public GpuAdjustFilter getSharpenFilter() {
        return sharpen;
    }

    public GpuAdjustFilter getVignetteFilter() {
        return vignette;
    }

    public GPUImageFilterGroup getFilterGroup() {
        return group;
    }

    /** The filter that draws all of it. */
    public GPUImageFilter getFilter() {
        // This is the same object as getFilterGroup returns, typed as the base filter class for
        // callers that accept any filter.
        return group;
    }
}
