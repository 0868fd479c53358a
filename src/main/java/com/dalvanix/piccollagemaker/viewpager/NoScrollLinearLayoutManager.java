/*
 * Linear layout manager that never scrolls vertically, so any scrolling is left to an enclosing
 * scroll container.
 */
package com.dalvanix.piccollagemaker.viewpager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class NoScrollLinearLayoutManager extends LinearLayoutManager {
    final HomeFragment fragment;

    NoScrollLinearLayoutManager(HomeFragment fragment, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.fragment = fragment;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
