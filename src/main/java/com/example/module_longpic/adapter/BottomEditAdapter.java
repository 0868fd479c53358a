/*
 * Fills a horizontal menu row from two parallel arrays, where position i pairs icons[i] with
 * labels[i], and only the labels array sets the item count. Each inflated cell is sized to an
 * equal share of the screen width. A tap reports the label view and the position at tap time to
 * the shared ItemClickListener.
 */
package com.example.module_longpic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.module_longpic.R;

import midatix.github.com.base_libs.recycler.ItemClickListener;

/**
 * A row of menu buttons, icon over label. A tap hands the label view and its position to the
 * listener, which tells the buttons apart by the label's text.
 */
public class BottomEditAdapter extends RecyclerView.Adapter<BottomEditAdapter.Holder> {
    private final Context context;
    private final ItemClickListener listener;
    private final int[] icons;
    private final String[] labels;

    /**
     * icons must be at least as long as labels, because binding indexes icons by positions counted
     * from labels.
     */
    public BottomEditAdapter(Context context, ItemClickListener listener, int[] icons, String[] labels) {
        this.context = context;
        this.listener = listener;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell gets the screen width divided by the item count: 1080 px with 4 labels gives
        // 270 px per cell, and Math.max keeps an empty labels array from dividing by zero.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_long_edit, parent, false);
        // The buttons share the row's width.
        view.getLayoutParams().width = parent.getResources().getDisplayMetrics().widthPixels / Math.max(1, getItemCount());
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.label.setText(labels[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than at bind time, so it stays right
                    // after the rows shift; during a removal it can be RecyclerView.NO_POSITION
                    // (-1).
                    listener.onItemClick(holder.label, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bottom_item_icon);
            label = itemView.findViewById(R.id.bottom_item_text);
        }
    }
}
