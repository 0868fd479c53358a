package com.dalvanix.module_gpuimage.lib.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

/**
 * Several filters applied one after the other. It keeps its own list of the app's filters and
 * draws through a group of the library, which gets the same filters (a nested group gives its
 * members, so the library draws one flat chain).
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<>();

    public GPUImageFilterGroup() {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup(), null, 0f, 0f);
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) return;
        filters.add(filter);
        addToTarget(filter);
    }

    private void addToTarget(GPUImageFilter filter) {
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter member : ((GPUImageFilterGroup) filter).getFilters()) {
                addToTarget(member);
            }
        } else {
            ((jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) target).addFilter(filter);
        }
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    /** The same strength for every member. */
    @Override
    public void setIntensity(float value, int which) {
        super.setIntensity(value, which);
        if (filters == null) return;
        for (GPUImageFilter filter : filters) {
            filter.setIntensity(value, which);
        }
    }
}
