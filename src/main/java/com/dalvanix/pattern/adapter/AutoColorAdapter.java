/*
 * Shows a copy of the colours it is given, with selectedPosition at -1 meaning no mark. A tap
 * moves the mark and redraws the old and new cells, then tells the listener the colour and asks it
 * to clear the other row. The other row's own clearSelection is what drops its mark.
 * clearSelection only redraws and does not call the listener back, so the two rows do not loop.
 * setColors replaces the list and drops the mark.
 */
package com.dalvanix.pattern.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.pattern.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the colours taken from the chosen pattern picture; a tap reports the colour, marks it and
 * asks the other row to drop its mark.
 */
public class AutoColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface AutoColorListener {
        void onColorSelected(int newValue);

        void onClearOtherSelection();
    }

    private final Context context;
    /**
     * The caller's list is copied in, so later changes to it do not reach this adapter.
     */
    private final List<Integer> colors = new ArrayList<>();
    private AutoColorListener listener;
    /**
     * -1 means no colour is marked; getSelectedColor then gives Color.TRANSPARENT.
     */
    private int selectedPosition = -1;

    public AutoColorAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AutoColorListener listener) {
        this.listener = listener;
    }

    public void setColors(List<Integer> newColors) {
        colors.clear();
        colors.addAll(newColors);
        // The old index may not exist in the new list, so the mark is dropped before the redraw.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        int last = selectedPosition;
        selectedPosition = -1;
        // Only a real old mark needs redrawing; with -1 there is nothing to refresh.
        if (last >= 0) {
            notifyItemChanged(last);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_pattern_color_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The colour is captured at bind time, and it is the value the click later reports.
        final int color = colors.get(position);
        holder.itemView.findViewById(R.id.placeholder).setVisibility(View.GONE);
        ((ImageView) holder.itemView.findViewById(R.id.icon)).setBackgroundColor(color);
        holder.itemView.findViewById(R.id.select).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time, so the mark lands on the cell as it
                // is placed now.
                int pos = holder.getAdapterPosition();
                int last = selectedPosition;
                selectedPosition = pos;
                notifyItemChanged(pos);
                if (last >= 0) {
                    notifyItemChanged(last);
                }
                if (listener != null) {
                    listener.onColorSelected(color);
                    // Comes after onColorSelected, so the other row's mark is cleared only once
                    // this row's colour has been reported.
                    listener.onClearOtherSelection();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public int getSelectedColor() {
        // For example, with colours [red, blue] and the second cell tapped, this returns blue;
        // with no mark it returns TRANSPARENT.
        return selectedPosition < 0 ? Color.TRANSPARENT : colors.get(selectedPosition);
    }
}
