/*
 * One page of the sticker pager: a four-column grid of the stickers in one group, plus a hint view
 * for an empty history group. Callers set the group with setBean and then call loadStickers, which
 * builds the adapter from that bean. A tap records the chosen sticker in StickerActivity's shared
 * name list and map, copies both into StickerCache, clears the originals and then tells the
 * panel's listener to add the sticker.
 */
package com.dalvanix.newsticker.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.recycler.EdgeSpaceDecoration;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.sticker.StickerImage;

import com.debug.log.Logger;
import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.activity.StickerActivity;
import com.dalvanix.newsticker.activity.adapter.StickerNewAdapter;
import com.dalvanix.newsticker.cache.StickerCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class StickerPageView extends RelativeLayout {

    private Context context;
    private NewBannerBean bean;
    private RecyclerView recyclerView;
    private StickerNewAdapter adapter;
    private StickerPanel.StickerListener listener;
    private View noHistoryView;

    public static  int viewId = 1002;

    public StickerPageView(@NonNull Context context) {
        this(context, null);
    }

    public StickerPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor; it inflates the layout and looks up the views that setBean and
     * loadStickers use later.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.bg_pageritem_sticker, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.rec_sticker);
        TextView tvNoHistory = findViewById(R.id.tv_no_history);
        tvNoHistory.setTypeface(AppConfig.typefaceLight);
        noHistoryView = findViewById(R.id.rl_nohistory);
    }

    public void setBean(NewBannerBean bean) {
        this.bean = bean;
        // The history page shows a hint while no sticker has been used yet
        if (bean.getIcon().equals("history")) {
            File file = ResourceLoaderBase.getStorageDir("/.history/");
            String[] files = file.list();
            Logger.log("files " + Arrays.toString(files));
            if (files == null || files.length == 0) {
                noHistoryView.setVisibility(VISIBLE);
            }
        } else {
            noHistoryView.setVisibility(GONE);
        }
    }


    public void setStickerClick(StickerPanel.StickerListener listener) {
        this.listener = listener;
    }

    public void loadStickers() {
        // Requires setBean first, because the adapter is built from the group's bean and its
        // column setting.
        adapter = new StickerNewAdapter(getContext(), bean, 0, bean.getColumn(), StickerActivity.StickerType.Sticker);
        adapter.setOnItemClickListener(new StickerNewAdapter.onItemClickListener() {
            @Override
            public void hideNoHistoryView() {
                noHistoryView.setVisibility(GONE);
            }

            @Override
            public void onClick(View view, int position, int id) {
                // The id is looked up in the adapter's own resource manager, and the result is
                // cast to StickerImage.
                StickerImage stickerImage = (StickerImage) adapter.getStickerAssetsManager().getRes(id);
                StickerActivity.nameList.add(stickerImage.getName());
                StickerActivity.resMap.put(stickerImage.getName(), stickerImage);
                // The copies are taken before the clear below, so StickerCache keeps this pick
                // while the shared StickerActivity list and map are emptied again after each tap.
                StickerCache.nameList = new ArrayList<>(StickerActivity.nameList);
                StickerCache.resMap = new HashMap<>(StickerActivity.resMap);

                if (StickerActivity.nameList != null) {
                    StickerActivity.nameList.clear();
                    StickerActivity.resMap.clear();
                }
                // The listener must be set through setStickerClick before any tap.
                listener.addSticker();
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        EdgeSpaceDecoration edgeSpaceDecoration = new EdgeSpaceDecoration();
        recyclerView.addItemDecoration(edgeSpaceDecoration);

    }

    /**
     * Switches the adapter to sticker type 0, redraws every item and hides the hint.
     */
    public void refresh() {
        adapter.notifyStickerType(0);
        adapter.notifyDataSetChanged();
        noHistoryView.setVisibility(GONE);
    }

}
