/*
 * Wraps a five-column RecyclerView grid that a BgImageAdapter fills from one NewBannerBean.
 * setBena must be called before initData, which builds the adapter from that banner. The two
 * listeners are read only at tap time, so they may be set in any order.
 */
package com.dalvanix.module_bgview.newbgview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.resource.BgImageRes;

/**
 * One background group's page of the background panel: its pictures in a grid; a tap sets the
 * picture as the background.
 */
public class BgCategoryPage extends RelativeLayout {
    private NewBannerBean banner;
    private BgSelectView.BgClickListener bgClick;
    private ItemClickListener clickItemListener;
    RecyclerView grid;
    BgImageAdapter adapter;

    public BgCategoryPage(Context context) {
        super(context);
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 5));
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBena(NewBannerBean banner) {
        this.banner = banner;
    }

    public void setBgClick(BgSelectView.BgClickListener bgClick) {
        this.bgClick = bgClick;
    }

    public void setClickItemListener(ItemClickListener listener) {
        this.clickItemListener = listener;
    }

    /** Builds the grid of the group set with setBena. */
    public void initData() {
        // Each call replaces the adapter, so the grid is rebuilt from the banner as it is set at
        // that moment.
        adapter = new BgImageAdapter(getContext(), banner);
        adapter.setOnItemClickListener(new BgImageAdapter.ImageItemListener() {
            @Override
            public void onItemClick(int position, BgImageRes imageRes) {
                // A tap first sets the background, then tells the item listener which page and
                // position were tapped.
                if (bgClick != null) {
                    bgClick.setBackground(position, imageRes);
                }
                if (clickItemListener != null) {
                    clickItemListener.onItemClick(BgCategoryPage.this, position);
                }
            }
        });
        grid.setAdapter(adapter);
    }

    public void clearSelected(int position) {
        // Before initData there is no adapter, and so nothing to clear.
        if (adapter != null) {
            adapter.clearSelection(position);
        }
    }
}
