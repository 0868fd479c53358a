package com.dalvanix.module_gpuimage.lib.filter.gpu.adjust;

import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;

/**
 * One tone adjustment (brightness, contrast, …): a library filter whose parameters are set
 * directly, in the library's own units. Parameter 0 is the main one.
 */
public class GpuAdjustFilter extends GPUImageFilter {

    private final Parameter[] parameters;

    public GpuAdjustFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter target, Parameter... parameters) {
        super(target, null, 0f, 0f);
        this.parameters = parameters;
    }

    public void setValue(float value) {
        setValue(value, 0);
    }

    public void setValue(float value, int which) {
        parameters[which].set(target, value);
    }
}
