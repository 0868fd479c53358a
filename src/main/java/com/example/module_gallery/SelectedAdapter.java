/*
 * Shows the caller's own list of picked URIs, which the adapter does not copy. The caller changes
 * the list first and then reports the change by position so RecyclerView can animate it. A click
 * on an item reports that item's current position to an AdapterView-style listener.
 */
package com.example.module_gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The tray of picked images under the grid. It shows the caller's list itself: the caller changes
 * the list and then only tells the adapter (removeAt, notifyItemAdded).
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedHolder> {
    private Context context;
    /**
     * This is the same list object as the caller's, so any change the caller makes without a
     * notify call leaves the view out of step.
     */
    private ArrayList<Uri> uris;
    private AdapterView.OnItemClickListener onItemClickListener;

    public SelectedAdapter(Context context, ArrayList<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Swapping the list sends no notification, so the caller must refresh the view itself.
     */
    public void setUris(ArrayList<Uri> uris) {
        this.uris = uris;
    }

    /**
     * Call this only after removing the item from the list, and pass the index the item had before
     * it was removed.
     */
    public void removeAt(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Call this only after inserting into the list, and pass the new item's index.
     */
    public void notifyItemAdded(int position) {
        notifyItemInserted(position);
    }

    /**
     * After release the tray counts zero items and clicks reach no one, while the caller's list
     * stays untouched.
     */
    public void release() {
        onItemClickListener = null;
        uris = new ArrayList<>();
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery_selected, parent, false);
        return new SelectedHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectedHolder holder, int position) {
        Glide.with(context).load(uris.get(position)).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at click time because earlier removals
                // shift positions without rebinding. Taking the position captured at bind time
                // could point at the wrong item.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // The parent is passed as null and the position is used as the id as well, so
                    // the listener must not use either of them.
                    onItemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return uris == null ? 0 : uris.size();
    }

    static class SelectedHolder extends RecyclerView.ViewHolder {
        ImageView image;

        SelectedHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.selected_img);
        }
    }
}
