/*
 * Hosts two horizontal color lists in one bar: one filled from colors passed to setAutoColor, and
 * one built from a fixed palette by getColorValue. A pick in either list goes to the
 * PatternListener's setRandomColor and clears the selection in the other list, so at most one
 * swatch looks selected across both. bgClickListener is used without a null check, so setBgclick
 * has to run before the first tap.
 */
package com.dalvanix.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.EdgeSpaceDecoration;
import com.debug.log.Logger;
import com.dalvanix.pattern.adapter.AutoColorAdapter;
import com.dalvanix.module_bgview.newbgview.BgColorAdapter;

import java.util.List;

public class RandomColorBar extends FrameLayout {

    private Context context;
    private PatternListener bgClickListener;
    private RecyclerView bgRecycler, colorRecycler;
    private BgColorAdapter bgAdapter;
    private AutoColorAdapter colorAdapter;
    /**
     * Last color picked from the auto list; picks from the fixed palette do not change it.
     */
    private int selectedColor = 0;

    private int layoutSize;

    public RandomColorBar(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    public void initView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_random_color_bar, this, true);

        //auto color list
        colorRecycler = (RecyclerView) findViewById(R.id.autocolor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);

        EdgeSpaceDecoration decoration2 = new EdgeSpaceDecoration();
        colorRecycler.addItemDecoration(decoration2);

        colorAdapter = new AutoColorAdapter(getContext());
        // Each list's clear callback clears the other adapter. The null checks matter because
        // bgAdapter is created only after this listener is attached.
        colorAdapter.setListener(new AutoColorAdapter.AutoColorListener() {

            @Override
            public void onColorSelected(int newValue) {
                bgClickListener.setRandomColor(newValue);
                selectedColor = newValue;
            }

            @Override
            public void onClearOtherSelection() {
                if (bgAdapter != null) {
                    bgAdapter.clearSelection();
                }
            }
        });

        colorRecycler.setAdapter(colorAdapter);

        //bg color
        bgRecycler = (RecyclerView) findViewById(R.id.bgcolor);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bgRecycler.setLayoutManager(layoutManager2);

        EdgeSpaceDecoration decoration = new EdgeSpaceDecoration();
        bgRecycler.addItemDecoration(decoration);

        // The palette is passed as hex strings in the interleaved order that getColorValue
        // produces.
        bgAdapter = new BgColorAdapter(getContext(), getColorValue());
        bgAdapter.setListener(new BgColorAdapter.BgColorListener() {

            @Override
            public void onColorSelected(int newValue) {
                // Logs each pick from the fixed palette before forwarding it.
                Logger.log("颜色：" + newValue);
                bgClickListener.setRandomColor(newValue);
            }

            @Override
            public void onClearOtherSelection() {
                if (colorAdapter != null) {
                    colorAdapter.clearSelection();
                }
            }
        });

        bgRecycler.setAdapter(bgAdapter);

        TextView tvSuggest = (TextView) findViewById(R.id.tv_suggest);
        TextView tvOther = (TextView) findViewById(R.id.tv_other);

    }

    public void setBgclick(PatternListener listener) {
        bgClickListener = listener;
    }

    public void setLayoutSize(int size) {

        layoutSize = size;
    }

    public void setAutoColor(List<Integer> autoColor) {

        Logger.log("autoColor " + (autoColor == null ? null : autoColor.size()));
        // Null or empty input returns early, leaving the auto list with whatever colors it already
        // shows.
        if (autoColor == null || autoColor.size() == 0)
            return;
        colorAdapter.setColors(autoColor);

    }


    /**
     * Interleaves two 25-color groups pairwise, taking from the second group first. The result
     * begins colors2[0], colors1[0], colors2[1], colors1[1], and so on. Both groups hold 25
     * entries, so the loop bound taken from colors1 is also valid for colors2.
     */
    private String[] getColorValue() {
        String[] colors1 = {"#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000",
                "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10",
                "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77",
                "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e",
                "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e",
        };
        String[] colors2 = {"#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129",
                "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f",
                "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f", "#65228c",
                "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982",
                "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231"};

        // 两组颜色交替排列
        String[] colors = new String[colors1.length + colors2.length + 1];
        // index advances twice per pass, so 25 passes write 50 entries.
        int index = 0;
        for (int i = 0; i < colors1.length; i++) {
            colors[index++] = colors2[i];
            colors[index++] = colors1[i];
        }
        return colors;
    }

}
