/*
 * Mutable holder that pairs a hue/saturation/lightness filter with the slider values describing
 * it: a hue progress range plus current H, S and L progress. The constructor sets every field
 * except minH and maxH, which stay 0 until assigned directly.
 */
package com.dalvanix.common.activity;

import com.dalvanix.module_gpuimage.lib.filter.special.GpuTestHSLColorFilter;

public class HSLFilterBean {

    public float minHprogress;
    public float maxHprogress;

    public float currentHprogress;
    public float currentSprogress;
    public float currentLprogress;

    public float minH;
    public float maxH;
    public GpuTestHSLColorFilter filter;


    public HSLFilterBean(float minHprogress, float maxHprogress, float currentHprogress, float currentSprogress, float currentLprogress, GpuTestHSLColorFilter filter) {
        this.minHprogress = minHprogress;
        this.maxHprogress = maxHprogress;
        this.currentHprogress = currentHprogress;
        this.currentSprogress = currentSprogress;
        this.currentLprogress = currentLprogress;
        this.filter = filter;
    }
}
