/*
 * Shows one tab icon per banner, along with a mask on the one at selectedPosition (-1 for none). A
 * tap only reports the view and its position. The caller must then call setSelectedPosition to
 * move the mark, which redraws the new tab and the previous one.
 */
package com.dalvanix.pattern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.PatternImageRes;

import com.dalvanix.pattern.R;

import java.util.List;

/**
 * The pattern groups as a row of tab icons (a group's banner icon); the selected one is marked.
 */
public class TopBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ImageRes> banners;
    private ItemClickListener listener;
    /**
     * -1 means no tab is marked yet.
     */
    private int selectedPosition = -1;

    public TopBarAdapter(Context context, List<ImageRes> banners) {
        this.context = context;
        this.banners = banners;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int pos) {
        int last = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(pos);
        // With no earlier mark (-1), or when the same tab is chosen again, only one redraw is
        // needed.
        if (last >= 0 && last != pos) {
            notifyItemChanged(last);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_bg_image_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView icon = holder.itemView.findViewById(R.id.bg_icon_image);
        ImageRes res = banners.get(position);
        // Only a PatternImageRes with a non-null bean supplies an icon; every other case gives 0,
        // which selects the placeholder.
        int bgIcon = res instanceof PatternImageRes && ((PatternImageRes) res).getBean() != null
                ? ((PatternImageRes) res).getBean().getBgIcon() : 0;
        if (bgIcon != 0) {
            icon.setImageResource(bgIcon);
        } else {
            icon.setImageResource(R.drawable.img_bg_banner_placeholder);
        }
        holder.itemView.findViewById(R.id.bg_icon_image_mask)
                .setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The adapter does not move the mark itself; the caller decides and calls
                    // setSelectedPosition.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
}
