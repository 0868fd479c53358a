/*
 * Shows the non-shape crop items as text labels in a RecyclerView. The selected label is drawn
 * white and the others gray. A tap first moves the selection, which rebinds the old and new rows,
 * and then calls the OnItemClickListener with the label view. That label carries its CropItem as
 * the tag, which is how CropActivity reads the chosen item.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;

import com.isseiaoki.simplecropview.R;
import com.debug.log.Logger;

import java.util.ArrayList;

public class CropItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts at 0, so the first row, the free item, is highlighted before any tap.
     */
    private int selectedIndex;
    private ArrayList<CropItem> items;
    private OnItemClickListener itemClickListener;
    Paint textPaint;
    int itemSize;

    public CropItemAdapter(Context context) {
        this.context = context;
        // The false flag requests the non-shape item list from CropItemStore, the same flag
        // CropRatioAdapter uses when not in shape mode.
        items = CropItemStore.getInstance(context).getItems(false);
        textPaint=new Paint();
        textPaint.setTextSize(AppConfig.density*15);
        itemSize=(int)(AppConfig.density*26);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType){
       LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating without a parent means the layout root's own size attributes are not applied.
        // When AppConfig.isPremium is set, an explicit width of 70 dp is applied instead, for
        // example 140 px at density 2.
        View itemView = layoutInflater.inflate(R.layout.layout_crop_item, null, true);
        if (AppConfig.isPremium)
        {itemView.setLayoutParams(new RecyclerView.LayoutParams((int)(70*AppConfig.density),ViewGroup.LayoutParams.WRAP_CONTENT));
            Logger.logItemCreated();}
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(final ItemViewHolder holder, final int position) {
        final CropItem item = items.get(position);
       // Row 0 always shows the localized free label instead of the item's own name.
       if (position==0){
            holder.label.setText(R.string.crop_free);
        } else {
           holder.label.setText(item.getName());
        }
        holder.label.setTypeface(AppConfig.typefaceRegular);
        if (selectedIndex == position) {
            holder.label.setTextColor(Color.WHITE);
        } else {
            holder.label.setTextColor(Color.parseColor("#7D7D7D"));
        }
        // The tag is set on the label because the label, not the row, is what the click callback
        // passes on.
        holder.label.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves before the callback runs, so the highlight changes even when
                // no listener is set.
                setSelectedIndex(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.label, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedIndex(int position) {
        int oldIndex = selectedIndex;
        selectedIndex = position;
        // Both rows are notified so the old one is rebound gray and the new one white.
        notifyItemChanged(oldIndex);
        notifyItemChanged(selectedIndex);
    }

    public void setItemClickListener(OnItemClickListener cl) {
        itemClickListener = cl;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.crop_item);
            label.setTypeface(AppConfig.typefaceRegular);
        }
    }
}
