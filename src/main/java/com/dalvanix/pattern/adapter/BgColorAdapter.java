package com.dalvanix.pattern.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.pattern.R;

/**
 * Row of preset background colours ("#rrggbb" strings) for a pattern; a tap reports the colour,
 * marks it and asks the other row to drop its mark. An empty (null) slot is not shown.
 */
public class BgColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface BgColorListener {
        void onColorSelected(int newValue);

        void onClearOtherSelection();
    }

    private final Context context;
    private final String[] colors;
    private final int count;
    private BgColorListener listener;
    private int selectedPosition = -1;

    public BgColorAdapter(Context context, String[] colors) {
        this.context = context;
        this.colors = colors;
        int n = 0;
        while (n < colors.length && colors[n] != null) {
            n++;
        }
        this.count = n;
    }

    public void setListener(BgColorListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        int last = selectedPosition;
        selectedPosition = -1;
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
        final int color = Color.parseColor(colors[position]);
        holder.itemView.findViewById(R.id.placeholder).setVisibility(View.GONE);
        ((ImageView) holder.itemView.findViewById(R.id.icon)).setBackgroundColor(color);
        holder.itemView.findViewById(R.id.select).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                int last = selectedPosition;
                selectedPosition = pos;
                notifyItemChanged(pos);
                if (last >= 0) {
                    notifyItemChanged(last);
                }
                if (listener != null) {
                    listener.onColorSelected(color);
                    listener.onClearOtherSelection();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
