/*
 * Builds the picker's history grid and keeps StickerActivity's shared selection in step with taps
 * on it. setHost and setPosition must run before onCreateView, because the position is read only
 * when the StickerHistoryAdapter is built there. On a tap, the adapter first updates the static
 * selectedFlags. The branch then reads the flag for that cell and adds or removes the sticker, by
 * name, in both StickerActivity.nameList and resMap. Last, the host is asked to redraw the
 * selection count.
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

import midatix.github.com.base_libs.sticker.StickerImage;

import com.dalvanix.newsticker.R;
import com.dalvanix.newsticker.activity.StickerActivity;
import com.dalvanix.newsticker.activity.adapter.StickerHistoryAdapter;

/**
 * The picker's history page: the stickers used before, four a row. A tap selects or deselects a
 * sticker in StickerActivity's selection; an empty history shows a hint.
 */
public class HistoryFragment extends Fragment {
    /** Selection flag of each history cell, by position. */
    public static boolean[] selectedFlags;
    /**
     * Static, so it is shared by every instance and the last setHost wins; the tap handler checks
     * it for null before calling showSize.
     */
    public static StickerActivity hostActivity;
    /**
     * Read only once, when onCreateView builds the adapter, so a later setPosition has no effect
     * on a page already shown.
     */
    private int position;
    private StickerHistoryAdapter adapter;

    public void setHost(StickerActivity host) {
        hostActivity = host;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_history, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rec_history);
        // The flags are sized by the adapter from the history as it is now.
        selectedFlags = null;
        adapter = new StickerHistoryAdapter(getContext(), position, 4);
        adapter.setOnItemClickListener(new StickerHistoryAdapter.onItemClickListener() {
            @Override
            public void onClick(View child, int isShow, int pos) {
                // This must run before the branch below, which reads selectedFlags[pos] as this
                // call leaves it to decide between adding and removing.
                adapter.setSelected(position, pos, child);
                StickerImage sticker = (StickerImage) adapter.getStickerAssetsManager().getRes(pos);
                if (selectedFlags[pos]) {
                    // The sticker's name is the key for both the list and the map, so the two
                    // structures stay paired entry for entry.
                    StickerActivity.nameList.add(sticker.getName());
                    StickerActivity.resMap.put(sticker.getName(), sticker);
                } else {
                    StickerActivity.nameList.remove(sticker.getName());
                    StickerActivity.resMap.remove(sticker.getName());
                }
                if (hostActivity != null) {
                    hostActivity.showSize();
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        // Checked once, at creation: the hint shows only if the history had zero items then, and
        // nothing here updates it afterwards.
        view.findViewById(R.id.history_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
