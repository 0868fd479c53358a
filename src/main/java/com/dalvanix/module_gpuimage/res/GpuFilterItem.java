package com.dalvanix.module_gpuimage.res;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.resource.FilterResource;

/**
 * One entry of the filter list: a look, its name and its thumbnail (an asset).
 */
public class GpuFilterItem extends FilterResource {

    private FilterType filterType;

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    /** Looks whose name holds "TwoColorbit" are for pro users only. */
    public boolean isPro() {
        return filterType.toString().contains("TwoColorbit");
    }
}
