package com.dalvanix.common.widget.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The border colours: a row of swatches; a tap chooses one and reports its colour.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ColorChangeListener {
        void change(int color);
    }

    public static int[] COLORS = {0xffffffff, 0xff000000, 0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff3f51b5, 0xff2196f3,
            0xff00bcd4, 0xff009688, 0xff4caf50, 0xff8bc34a, 0xffffeb3b, 0xffff9800, 0xff795548, 0xff9e9e9e};

    private final Context context;
    private int selected = 1;
    private ColorChangeListener listener;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return COLORS[selected];
    }

    public void setSelectedPosition(int position) {
        if (position < 0 || position >= COLORS.length) return;
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(context);
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setLayoutParams(params);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(COLORS[position]);
        swatch.setStroke(position == selected ? 6 : 1, position == selected ? 0xffff4081 : 0xffbbbbbb);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                setSelectedPosition(pos);
                if (listener != null) listener.change(COLORS[pos]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }
}
