/*
 * A horizontal list that fills its parent's width and shows the crop options, ratios or shapes,
 * through a CropRatioAdapter. The tap listener is passed straight to that adapter.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list of crop options, ratios or shapes, that reports the tapped one.
 */
public class CropSettingView extends RecyclerView {
    private CropRatioAdapter adapter;

    public CropSettingView(Context context, boolean shapeMode) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CropRatioAdapter(context, shapeMode);
        setAdapter(adapter);
    }

    /**
     * The adapter is created in the constructor, so this can be called any time after
     * construction.
     */
    public void setSettingItem(CropSettingListener listener) {
        adapter.setSettingListener(listener);
    }
}
