package com.example.module_longpic.adapter;

import android.content.Context;

import midatix.github.com.base_libs.recycler.ItemClickListener;

/**
 * The edit step's menu row (mosaic, arrows): the same buttons as the long picture's menu.
 */
public class BottomMosaicAdapter extends BottomEditAdapter {

    public BottomMosaicAdapter(Context context, ItemClickListener listener, int[] icons, String[] labels) {
        super(context, listener, icons, labels);
    }
}
