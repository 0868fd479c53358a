/*
 * Shows each ScaleItem's name in a plain centred TextView and colours the row at the selected
 * index. The selected index is held here and moves only when the listener accepts a tap, after
 * which every row is redrawn.
 */
package com.dalvanix.common.widget.scale;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The ratios as a list of names; the chosen one is marked once the editor accepts it.
 */
public class ScaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnScaleClickListener {
        /** A ratio was tapped; true when the editor took it. */
        boolean onClick(ScaleItem item, int position);
    }

    private final List<ScaleItem> items;
    /**
     * Index into items; the constructor takes it unchecked, so an index outside the list marks no
     * row.
     */
    private int selected;
    private OnScaleClickListener listener;

    public ScaleAdapter(List<ScaleItem> items, int selected) {
        this.items = items;
        this.selected = selected;
    }

    public void setListener(OnScaleClickListener listener) {
        this.listener = listener;
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12 dp converted to pixels, e.g. 36 px at a density of 3.0.
        int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        // An empty subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(items.get(position).getName());
        // Opaque pink for the selected ratio, dark grey for the rest.
        view.setTextColor(position == selected ? 0xffff4081 : 0xff333333);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time: a row being removed reports NO_POSITION and is ignored, as
                // is any tap when there is no listener.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || listener == null) return;
                // When the listener returns false, the previous ratio stays marked.
                if (listener.onClick(items.get(pos), pos)) {
                    selected = pos;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
