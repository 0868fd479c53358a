/*
 * Shows FilterManager's looks in a horizontal RecyclerView and keeps one marked position in
 * selected, shared by setSelectedFilter and the tap handler. Binding picks each row's thumbnail,
 * lock and mark from its item and that position. A tap moves the mark, rebinds the two affected
 * rows and then calls the listener. release detaches the adapter and drops the preview.
 */
package com.dalvanix.module_gpuimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.module_gpuimage.res.GpuFilterItem;
import com.rm.piceditor.R;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.resource.FilterResource;

/**
 * The filter strip: each look with its thumbnail and name; the first, the original, shows the
 * preview picture itself. Pro looks carry a lock for users without pro. A tap marks the look and
 * reports it, with its name, the number of looks and its position.
 */
public class FilterView extends FrameLayout {

    /**
     * count is the adapter's item count, which is the number of looks in the manager; position is
     * the tapped row.
     */
    public interface FilterListener {
        void resourceFilterChanged(FilterResource item, String name, int count, int position);
    }

    private final FilterManager manager;
    private final RecyclerView recyclerView;
    private Bitmap preview;
    private FilterListener mListener;
    /**
     * Starts at 0, so the original stays marked until another look is chosen.
     */
    private int selected = 0;

    public FilterView(Context context, Bitmap preview) {
        super(context);
        this.preview = preview;
        manager = FilterManager.getInstance(context);
        LayoutInflater.from(context).inflate(R.layout.view_filter_list, this, true);
        recyclerView = findViewById(R.id.filter_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new FilterAdapter());
    }

    public void setmListener(FilterListener listener) {
        this.mListener = listener;
    }

    /** Marks the look without reporting it. */
    public void setSelectedFilter(FilterType type) {
        // A look missing from the list gives 0, so the original is marked in that case.
        selected = manager.indexOf(type);
        if (recyclerView.getAdapter() != null) {
            // The row that held the earlier mark is not kept here, so every row is rebound to move
            // the mark.
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.scrollToPosition(selected);
        }
    }

    public void release() {
        recyclerView.setAdapter(null);
        preview = null;
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            final GpuFilterItem item = manager.getItem(position);
            // Row 0 uses the preview while one is held. After release, or with a null preview, it
            // falls back to its asset thumbnail.
            if (position == 0 && preview != null) {
                holder.thumb.setImageBitmap(preview);
            } else {
                // The asset is decoded again each time the row is bound.
                holder.thumb.setImageBitmap(BitmapLoader2.loadAsset(getResources(), item.getIconFileName()));
            }
            holder.name.setText(item.getName());
            // The lock shows only for a pro look while the user lacks pro status; this is checked
            // at each bind.
            holder.lock.setVisibility(item.isPro() && !ProStatus.isPro(getContext()) ? VISIBLE : GONE);
            // INVISIBLE rather than GONE keeps the row's layout the same whether it is marked or
            // not.
            holder.mark.setVisibility(position == selected ? VISIBLE : INVISIBLE);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than taken from the bind, and a row
                    // no longer in the adapter ignores the tap.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    int last = selected;
                    selected = position;
                    // Both the old and the new row are rebound. A tap on the row already marked
                    // rebinds it twice and still reports it.
                    notifyItemChanged(last);
                    notifyItemChanged(position);
                    if (mListener != null) {
                        mListener.resourceFilterChanged(item, item.getName(), getItemCount(), position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return manager.getCount();
        }
    }

    private static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final View lock;
        final View mark;

        FilterHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.filter_thumb);
            name = view.findViewById(R.id.filter_name);
            lock = view.findViewById(R.id.filter_lock);
            mark = view.findViewById(R.id.filter_selected);
        }
    }
}
