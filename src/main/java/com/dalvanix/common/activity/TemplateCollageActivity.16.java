package com.dalvanix.common.activity;

import android.app.FragmentManager;
import android.view.View;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarCallbacks;
import com.dalvanix.module_bgview.newbgview.BgSelectView;
import com.dalvanix.module_gpuimage.view.FilterView;
import com.dalvanix.newsticker.frame.FramePanelView2;
import com.dalvanix.newsticker.sticker.StickerPanel;
import com.dalvanix.pattern.BgPatternView;

//拼图
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener,ItemClickListener{


    private FramePanelView2 framerlayout;

    private BgSelectView bgView;//背景

    private StickerPanel stickerView;//贴图

    private BgPatternView patternView;//图案花边

    private View square_top_bar;

    public AdjustBar adjustbar;

    public void showViewPager(BannerType type) {
        // The top bar is hidden for every type, even when the matching panel is null or no branch
        // matches.
        square_top_bar.setVisibility(View.INVISIBLE);
        if (type == BannerType.Frame) {
            // Each panel may be null, so a missing one is skipped.
            if (framerlayout != null) {
                framerlayout.showPager();
            }
        } else if (type == BannerType.Bg) {
            if (bgView != null) {
                bgView.fadeInPager();
            }
        } else if (type == BannerType.Sticker) {//贴图
          if(stickerView!=null){
              stickerView.showPager();
          }
        } else if (type == BannerType.Pattern) {//图案
           if(patternView!=null){
               patternView.fadeInPager();
           }
        }
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * 滤镜面板回调
     */
    private class OnFilterAllListener implements FilterView.FilterListener {
        @Override
        public void resourceFilterChanged(final FilterResource filterResources,
                                          String path, int position, final int allFilterPos) {
            // Only the overall filter index is passed on; path and position are ignored.
            doFilter(filterResources, allFilterPos);
        }

        public void onFilterBarDisappear() {
        }
    }

    /**
     * Maps a 0–100 percentage linearly onto start..end, e.g. 50 with start 0 and end 2 gives 1.0.
     * Values outside 0–100 are not clamped and extrapolate past the ends.
     */
    protected float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    public class AdjustClickListner implements AdjustBarCallbacks.OnAdjustClickListener {
        @Override
        public void onClick(int index, AdjustItem adjustItem) {
            AdjustClick(index,adjustItem);
        }

    }
}
