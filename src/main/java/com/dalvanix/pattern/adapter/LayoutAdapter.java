/*
 * Builds square thumbnails in code, one per asset path in the given list, decoding each picture
 * whenever a cell is bound. A tap reports the cell's current position to the listener, if one is
 * set.
 */
package com.dalvanix.pattern.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;

import java.util.List;

/**
 * Thumbnails of the pattern layouts, one asset picture each; a tap reports the index.
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.Holder> {

    public interface LayoutClickListener {
        void onLayoutClick(int pos);
    }

    private final Context context;
    /**
     * Kept as given, not copied, so the caller's changes to it show only after a notify call.
     */
    private final List<String> paths;
    private LayoutClickListener layoutClickListener;

    public LayoutAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setLayoutClickListener(LayoutClickListener layoutClickListener) {
        this.layoutClickListener = layoutClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Each cell is 60dp square, converted to pixels. Every margin is size / 15 by integer
        // division, so with 60dp that is about 4dp on each side.
        int size = AppConfig.dpToPx(60f);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 15, size / 15, size / 15, size / 15);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(BitmapLoader2.loadAsset(context.getResources(), paths.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the cell's current place in
                // the list.
                if (layoutClickListener != null) layoutClickListener.onLayoutClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
