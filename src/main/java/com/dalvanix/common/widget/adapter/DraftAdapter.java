/*
 * Shows a list of DraftBean as tiles and keeps a set of selected positions beside it. The holder
 * finds its five views once, and onBindViewHolder fills them from the bean at that position. It
 * also wires the tile and its "more" button to a single OnDraftClickListener, which is read at
 * click time, so it may be set before or after binding. Select mode decides whether a tile shows
 * its selection mark or its "more" button. Neither that flag nor the selection set changes
 * anything on screen until the caller rebinds the tiles, for example with notifyDataSetChanged.
 */
package com.dalvanix.common.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rm.piceditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import midatix.github.com.base_libs.bean.history.DraftBean;

/**
 * Draft tiles: thumbnail, name, date, a "more" button, and a mark while selected.
 */
public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftHolder> {
    /**
     * The caller's list itself is kept, not a copy; getItemCount treats a null list as empty.
     */
    private List<DraftBean> data = new ArrayList<>();
    /**
     * Selection is keyed by adapter position, not by draft, so setData does not clear it; adding a
     * position twice counts it once.
     */
    private final Set<Integer> selected = new HashSet<>();
    private boolean selectMode;
    private OnDraftClickListener listener;

    public interface OnDraftClickListener {
        void onMoreClick(DraftBean draftBean, View view);

        void onItemClick(DraftBean draftBean);

        boolean onItemLongClick(DraftBean draftBean);
    }

    public void setData(List<DraftBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnDraftClickListener(OnDraftClickListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void clearSelection() {
        selected.clear();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Unselecting a position that was never selected leaves the set unchanged.
     */
    public void setSelected(int position, boolean select) {
        if (select) {
            selected.add(position);
        } else {
            selected.remove(position);
        }
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    @NonNull
    @Override
    public DraftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DraftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DraftHolder holder, int position) {
        final DraftBean bean = data.get(position);
        holder.name.setText(bean.getName());
        holder.date.setText(bean.getDisplayDate());
        // The thumbnail is thumb.jpg inside the draft's folder; the same drawable shows while it
        // loads and when the file is missing or unreadable.
        Glide.with(holder.thumb).load(new File(bean.getDir(), "thumb.jpg"))
                .placeholder(R.drawable.draft_thumb).error(R.drawable.draft_thumb).into(holder.thumb);
        // In select mode the mark takes the place of the "more" button, and the mark's selected
        // state follows this position's entry in the set.
        holder.mark.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.mark.setSelected(isSelected(position));
        holder.more.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        // Each handler captures the bean bound here, so a click reports the draft this tile was
        // last bound to.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMoreClick(bean, v);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(bean);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press returns false, so it is not consumed.
                return listener != null && listener.onItemLongClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class DraftHolder extends RecyclerView.ViewHolder {
        final ImageView thumb, more, mark;
        final TextView name, date;

        DraftHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.draft_thumb);
            name = itemView.findViewById(R.id.draft_name);
            date = itemView.findViewById(R.id.draft_date);
            more = itemView.findViewById(R.id.draft_more);
            mark = itemView.findViewById(R.id.draft_mark);
        }
    }
}
