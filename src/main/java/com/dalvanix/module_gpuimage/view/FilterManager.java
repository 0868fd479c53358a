package com.dalvanix.module_gpuimage.view;

import android.content.Context;

import com.dalvanix.module_gpuimage.res.GpuFilterItem;
import com.rm.piceditor.R;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.resource.FilterResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter list: one item a look, in FilterType order, so item 0 is the original picture. Names
 * come from the array filter_names, thumbnails from assets/filter/thumb/<look>.png.
 */
public class FilterManager {

    private static FilterManager instance;

    private final List<GpuFilterItem> items = new ArrayList<>();

    private FilterManager(Context context) {
        String[] names = context.getResources().getStringArray(R.array.filter_names);
        FilterType[] types = FilterType.values();
        for (int i = 0; i < types.length; i++) {
            GpuFilterItem item = new GpuFilterItem();
            item.setContext(context.getApplicationContext());
            item.setFilterType(types[i]);
            item.setName(names[i]);
            item.setIconType(FilterResource.BgSourceType.ASSERT);
            item.setIconFileName("filter/thumb/" + types[i].name().toLowerCase() + ".png");
            items.add(item);
        }
    }

    public static FilterManager getInstance(Context context) {
        if (instance == null) {
            instance = new FilterManager(context);
        }
        return instance;
    }

    public int getCount() {
        return items.size();
    }

    public GpuFilterItem getItem(int position) {
        return items.get(position);
    }

    /** The position of a look in the list, 0 (original) when it is not there. */
    public int indexOf(FilterType type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFilterType() == type) return i;
        }
        return 0;
    }
}
