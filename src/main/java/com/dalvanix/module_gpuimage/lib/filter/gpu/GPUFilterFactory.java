/*
 * Maps each look type to a new filter whose members each write one library parameter between a
 * neutral value and the look's full value. Wrapping them in a group means a single setIntensity
 * call on the result scales every member together. NOFILTER, and any type not listed, gets a plain
 * pass-through filter with no parameter, so setting its intensity changes nothing. Each member
 * starts at full strength, since the filter constructor sets intensity 1.
 */
package com.dalvanix.module_gpuimage.lib.filter.gpu;

import android.content.Context;

import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import midatix.github.com.base_libs.Utils.FilterType;

/**
 * Builds the filter of a look at full strength: a group of the library filters that make it (one
 * or several), whose members take the strength through setIntensity. The original picture is a
 * single pass-through filter.
 */
public class GPUFilterFactory {

    // Rows of a 4x4 colour matrix: the output red, green and blue from the input's grey level.
    private static final float[] ROSE = {
            0.50f, 0.30f, 0.20f, 0f,
            0.20f, 0.15f, 0.10f, 0f,
            0.25f, 0.20f, 0.15f, 0f,
            0f, 0f, 0f, 1f};
    /**
     * Laid out like ROSE.
     */
    private static final float[] SEA = {
            0.10f, 0.08f, 0.05f, 0f,
            0.30f, 0.35f, 0.15f, 0f,
            0.35f, 0.40f, 0.25f, 0f,
            0f, 0f, 0f, 1f};

    /**
     * Each call makes new library filter instances, so two results never share parameter state.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case SEPIA:
                return group(sepia(1f));
            case GRAY:
                return group(saturation(0f));
            case VINTAGE:
                // At strength 0.5: sepia 0.3 and contrast 1.1.
                return group(sepia(0.6f), contrast(1.2f));
            case WARM:
                // Temperature runs from 5000 at strength 0 to 7000 at full; at 0.5 it is 6000.
                return group(temperature(7000f));
            case COOL:
                // At 0.5 the temperature is 5000 + (3500 - 5000) × 0.5 = 4250.
                return group(temperature(3500f));
            case VIVID:
                return group(saturation(1.8f), contrast(1.2f));
            case FADE:
                return group(contrast(0.7f), brightness(0.1f));
            case NOIR:
                return group(saturation(0f), contrast(1.5f));
            case MONO_BLUE:
                // Built inline with neutral 0 and full 1 for the monochrome intensity; the colour
                // array stays fixed.
                return group(new GPUImageFilter(new GPUImageMonochromeFilter(1f, new float[]{0.3f, 0.5f, 0.9f}),
                        (f, v) -> ((GPUImageMonochromeFilter) f).setIntensity(v), 0f, 1f));
            case TwoColorbitRose:
                return group(colorMatrix(ROSE));
            case TwoColorbitSea:
                return group(colorMatrix(SEA));
            case NOFILTER:
            default:
                // Not wrapped in a group; setIntensity on it changes nothing because it has no
                // parameter.
                return new GPUImageFilter();
        }
    }

    /**
     * A single filter is still wrapped, so every look answers setIntensity through a group.
     */
    private static GPUImageFilterGroup group(GPUImageFilter... filters) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        for (GPUImageFilter filter : filters) {
            group.addFilter(filter);
        }
        return group;
    }

    /**
     * The second value given to each helper's filter is the neutral one: 0 for sepia and
     * brightness, 1 for saturation and contrast, 5000 for temperature.
     */
    private static GPUImageFilter sepia(float full) {
        return new GPUImageFilter(new GPUImageSepiaToneFilter(),
                (f, v) -> ((GPUImageSepiaToneFilter) f).setIntensity(v), 0f, full);
    }

    private static GPUImageFilter saturation(float full) {
        return new GPUImageFilter(new GPUImageSaturationFilter(),
                (f, v) -> ((GPUImageSaturationFilter) f).setSaturation(v), 1f, full);
    }

    private static GPUImageFilter contrast(float full) {
        return new GPUImageFilter(new GPUImageContrastFilter(),
                (f, v) -> ((GPUImageContrastFilter) f).setContrast(v), 1f, full);
    }

    private static GPUImageFilter brightness(float full) {
        return new GPUImageFilter(new GPUImageBrightnessFilter(),
                (f, v) -> ((GPUImageBrightnessFilter) f).setBrightness(v), 0f, full);
    }

    private static GPUImageFilter temperature(float full) {
        // Made with temperature 5000 and tint 0, which matches its neutral value.
        return new GPUImageFilter(new GPUImageWhiteBalanceFilter(5000f, 0f),
                (f, v) -> ((GPUImageWhiteBalanceFilter) f).setTemperature(v), 5000f, full);
    }

    /**
     * The matrix's intensity runs from 0 at strength 0 to 1 at full.
     */
    private static GPUImageFilter colorMatrix(float[] matrix) {
        return new GPUImageFilter(new GPUImageColorMatrixFilter(1f, matrix),
                (f, v) -> ((GPUImageColorMatrixFilter) f).setIntensity(v), 0f, 1f);
    }
}
