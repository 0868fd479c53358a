/*
 * Backs a crop list whose mode is fixed at construction. In shape mode, each item is a 45 dp
 * square icon at 20% alpha unless selected, with no label. In ratio mode, each item's width comes
 * from its width ratio and its height is 80 dp. These items swap between a selected and an
 * unselected icon and show a name, with the first row using the localized free label. A tap calls
 * the CropSettingListener with the item and then moves the selection, rebinding the old and new
 * rows.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.R;

import java.util.ArrayList;

public class CropRatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int selectedPosition = 0;
    private String freeLabel = "Free";
    private CropSettingListener settingListener;
    private ArrayList<CropItem> items;
    float density=AppConfig.density;
    private Context context;
    private boolean shapeMode;
    public CropRatioAdapter(Context context_, boolean shapeMode_) {
        context = context_;
        shapeMode=shapeMode_;
        if (shapeMode){
            // -1 matches no row, so every shape icon starts dimmed and none counts as selected
            // until a tap.
            selectedPosition=-1;
        }
        items = CropItemStore.getInstance(context).getItems(shapeMode);
        // The resource string always replaces the "Free" default, and only ratio mode displays it.
        freeLabel = AppConfig.appContext.getResources().getString(R.string.crop_free);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RatioViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_crop, null, true);
        return new RatioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RatioViewHolder) holder, position);
    }

    public void bindItem(RatioViewHolder holder, final int position) {
        final CropItem item = items.get(position);
        // New layout params are built on every bind because the width depends on the item and the
        // mode.
        RecyclerView.LayoutParams x = new RecyclerView.LayoutParams(0, 0);
        if (shapeMode){
            x.width =(int) (45 * density);
            x.height = (int) (45 * density);
            holder.itemView.setLayoutParams(x);
            if (position == selectedPosition) {
                holder.image.setAlpha(1f);
            } else {
                holder.image.setAlpha(0.2f);
            }
            Glide.with(context).load(item.getIconRes())
                    .override(x.width, x.height)
                    .into(holder.image);
            holder.label.setVisibility(View.GONE);
        }else {
            // The width scales the item's width ratio by density. For example, a width ratio of 50
            // at density 3 gives 150 px, against a fixed height of 240 px.
            x.width =(int) (density * item.getWidthRatio());
            x.height = (int) (density * 80);
            holder.itemView.setLayoutParams(x);
            if (position == selectedPosition) {
                Glide.with(context).load(item.getSelectedIconRes())
                        .override(x.width, x.height)
                        .into(holder.image);
            } else {
                Glide.with(context).load(item.getIconRes())
                        .override(x.width, x.height)
                        .into(holder.image);
            }
            if (position == 0) {
                holder.label.setText(freeLabel);
            } else {
                holder.label.setText(item.getName());
            }
            holder.label.setVisibility(View.VISIBLE);
        }
        // The click handler is attached only if a listener exists at bind time. Rows bound before
        // setSettingListener get no handler until they are bound again.
        if (settingListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingListener.onSettingSelected(item);
                    // The listener sees the item before the highlight moves.
                    updateSelection(position);
                }
            });
        }
    }

    public void setSettingListener(CropSettingListener listener) {
        settingListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void updateSelection(int position) {
        // Tapping the already selected row returns early, so no row is rebound.
        if (selectedPosition == position) {
            return;
        }
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    class RatioViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;

        public RatioViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.cropiv);
            label = (TextView) itemView.findViewById(R.id.croptv);
        }
    }

}
