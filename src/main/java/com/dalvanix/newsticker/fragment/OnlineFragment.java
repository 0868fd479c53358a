/*
 * Builds the picker's online grid and keeps StickerActivity's shared selection in step with it. A
 * NewBannerBean whose icon is "online" names the group for a StickerNewAdapter with four columns.
 * A tap uses the tapped child's visibility as the selection mark: it flips the mark and adds or
 * removes the sticker, by name, in StickerActivity.nameList and resMap, then asks the host to
 * redraw the count. The adapter can hide the empty hint through hideNoHistoryView. The host can
 * show it again with showNoFileHint, or reload the grid with refreshData. Both of those do nothing
 * before onCreateView has run.
 */
package com.dalvanix.newsticker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.sticker.StickerImage;

import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.activity.StickerActivity;
import com.dalvanix.newsticker.activity.adapter.StickerNewAdapter;

/**
 * The picker's online page: single stickers from the sticker host, kept in /.online_sticker/ once
 * shown. A tap selects or deselects one; with no network and nothing kept, a hint shows.
 */
public class OnlineFragment extends Fragment {
    /**
     * Static and shared by all instances; the last setHost wins, and it is null-checked before
     * use.
     */
    public static StickerActivity hostActivity;
    /**
     * Used when the adapter is built and again by refreshData, so it must be set before
     * onCreateView.
     */
    private int position;
    private StickerNewAdapter adapter;
    /**
     * Stays null until onCreateView runs, which is why showNoFileHint checks it.
     */
    private View emptyView;

    public void setHost(StickerActivity host) {
        hostActivity = host;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_online, container, false);
        emptyView = view.findViewById(R.id.online_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rec_online);
        NewBannerBean bean = new NewBannerBean();
        // The icon acts as the group key; "online" is the key StickerAssetsManager reads as the
        // single stickers saved in /.online_sticker/.
        bean.setIcon("online");
        adapter = new StickerNewAdapter(getContext(), bean, position, 4, StickerActivity.StickerType.Sticker);
        adapter.setOnItemClickListener(new StickerNewAdapter.onItemClickListener() {
            @Override
            public void onClick(View child, int isShow, int pos) {
                StickerImage sticker = (StickerImage) adapter.getStickerAssetsManager().getRes(pos);
                // The child's visibility is the only selection state kept here: a hidden mark
                // means the sticker is not chosen yet, so it is shown and the sticker is added.
                if (child.getVisibility() != View.VISIBLE) {
                    child.setVisibility(View.VISIBLE);
                    StickerActivity.nameList.add(sticker.getName());
                    StickerActivity.resMap.put(sticker.getName(), sticker);
                } else {
                    child.setVisibility(View.INVISIBLE);
                    StickerActivity.nameList.remove(sticker.getName());
                    StickerActivity.resMap.remove(sticker.getName());
                }
                if (hostActivity != null) {
                    hostActivity.showSize();
                }
            }

            @Override
            public void hideNoHistoryView() {
                // The adapter calls this when it has something to show, so the hint goes away.
                emptyView.setVisibility(View.GONE);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void showNoFileHint() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshData() {
        if (adapter != null) {
            // The adapter is told its page position again before it is asked to redraw all cells;
            // with no adapter yet, nothing happens.
            adapter.notifyStickerType(position);
            adapter.notifyDataSetChanged();
        }
    }
}
