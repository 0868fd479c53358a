package com.dalvanix.brushcanvas.data;

import android.content.Context;

import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageResProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The brushes of one tab, each given the application context that its list was made for.
 */
abstract class BrushList implements ImageResProvider {
    final Context context;
    private final List<FilterResource> items = new ArrayList<>();

    BrushList(Context context) {
        this.context = context;
    }

    void add(FilterResource item) {
        item.setContext(context);
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FilterResource getItem(int i) {
        return items.get(i);
    }
}
