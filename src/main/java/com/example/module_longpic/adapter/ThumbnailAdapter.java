/*
 * Shows the long picture's BitmapItems as thumbnails followed by one extra add cell, so the item
 * count is always the list size plus one. Positions below the list size bind a thumbnail with a
 * remove button, and the final position binds the add image. Taps go out through
 * OnThumbnailListener: remove hands back the BitmapItem, and add asks for a new picture. The list
 * is shared, not copied, so the caller changes it first and then calls removeAt or another notify
 * method to bring the rows in line.
 */
package com.example.module_longpic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.common.utils.BitmapItem;
import com.example.module_longpic.R;

import java.util.ArrayList;

/**
 * The long picture's pictures as thumbnails, each with a remove button, and a last cell that
 * adds a picture. The list is the long picture's own: the screen changes it and then tells this
 * adapter.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {
    private final ArrayList<BitmapItem> items;
    private final Context context;
    private OnThumbnailListener listener;

    public ThumbnailAdapter(ArrayList<BitmapItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnThumbnailListener(OnThumbnailListener listener) {
        this.listener = listener;
    }

    /**
     * The item at index has already left the list.
     */
    public void removeAt(int index) {
        // A negative index, such as indexOf returns for a missing item, is ignored; otherwise the
        // caller must already have removed the item, or the rows and the list disagree.
        if (index >= 0) {
            notifyItemRemoved(index);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_longpic_thumbnail, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The position equal to items.size() is the add cell: with 3 pictures, positions 0 to 2
        // are thumbnails and 3 is the add cell.
        if (position < items.size()) {
            holder.thumbnail.setImageBitmap(items.get(position).getBitmap());
            holder.remove.setVisibility(View.VISIBLE);
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read and bounds-checked at tap time, since after the shared
                    // list changes the holder may be stale or in the middle of a removal (-1).
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos >= 0 && pos < items.size()) {
                        listener.onItemRemove(items.get(pos));
                    }
                }
            });
            // Clears the add action that a recycled add cell may still carry, so tapping a
            // thumbnail never triggers add.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.thumbnail.setImageResource(R.drawable.longpic_thumbnail_add);
            holder.remove.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    public interface OnThumbnailListener {
        void onItemRemove(BitmapItem item);

        void onAddClick();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final View remove;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_image);
            remove = itemView.findViewById(R.id.thumbnail_remove);
        }
    }
}
