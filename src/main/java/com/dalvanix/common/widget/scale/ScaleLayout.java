/*
 * Builds the ratio list in the constructor and shows it through a ScaleAdapter in a horizontal row
 * on white; getItems hands out the same list the adapter displays.
 */
package com.dalvanix.common.widget.scale;

import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ratio panel: 1:1, 4:5, 5:4, 3:4, 4:3, 2:3, 3:2, 9:16, 16:9, 1:2, 2:1; the single-photo
 * editor first offers the photo's own ratio, the free-style editor the free size.
 */
public class ScaleLayout extends RecyclerView {

    static final float[][] RATIOS = {{1, 1}, {4, 5}, {5, 4}, {3, 4}, {4, 3}, {2, 3}, {3, 2}, {9, 16}, {16, 9}, {1, 2}, {2, 1}};

    private final List<ScaleItem> items = new ArrayList<>();
    private final ScaleAdapter adapter;

    public ScaleLayout(Context context, int selected, boolean isonepic, boolean isdiy) {
        super(context);
        // isdiy takes precedence over isonepic. With either flag the extra item takes index 0, so
        // the selected index passed in counts it: with isonepic, 1 is 1:1; with neither flag, 0 is
        // 1:1.
        if (isdiy) items.add(new ScaleItem(-1, -1));
        else if (isonepic) items.add(new ScaleItem(0, 0));
        for (float[] r : RATIOS) items.add(new ScaleItem(r[0], r[1]));
        setBackgroundColor(Color.WHITE);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ScaleAdapter(items, selected);
        setAdapter(adapter);
    }

    public void setClick(ScaleAdapter.OnScaleClickListener listener) {
        adapter.setListener(listener);
    }

    public List<ScaleItem> getItems() {
        return items;
    }
}
