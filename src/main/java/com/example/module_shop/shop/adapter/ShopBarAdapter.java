/*
 * Shows a horizontal bar of text tabs with one selected index. The selected tab gets the darker
 * color and a visible indicator, and the others get the lighter color with no indicator. Tapping
 * an unselected tab reports it to the listener, then moves the selection and rebinds every tab.
 * setSelectedIndex lets the host change the selection from outside, for example when a pager
 * changes.
 */
package com.example.module_shop.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;

import com.example.module_shop.R;

public class ShopBarAdapter extends RecyclerView.Adapter {
    private String[] labels;
    private Context context;
    /**
     * Starts at 0, so the first tab is highlighted until the selection changes.
     */
    private int selectedIndex;

    private onItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHoler) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ShopBarAdapter(Context context, String[] labels) {
        this.enabled = false;
        this.selectedIndex = 0;
        this.labels = labels;
        this.context = context;
    }

    /**
     * Rebinds every tab because both the old and the new selection need new colors and indicators.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public interface onItemClickListener {
        void onItemSelected(int position);
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ViewHoler createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_bar, parent, false);
        return new ViewHoler(view);
    }


    /**
     * labels must hold an entry for every position, because getItemCount is its length.
     */
    public void bindItemHolder(final ViewHoler holder, final int position) {
        holder.label.setText(labels[position]);

        if (position == selectedIndex) {
            holder.label.setTextColor(Color.parseColor("#151616"));
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.label.setTextColor(Color.parseColor("#1E1E1E"));
            holder.indicator.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so the listener hears
                // only real changes.
                if (position == selectedIndex) return;
                // A listener must be set before the first tap, because it is called without a null
                // check. The listener runs before selectedIndex changes, so it still sees the old
                // selection.
                itemClickListener.onItemSelected(position);
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        TextView label;
        View indicator;

        public ViewHoler(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.name);
            label.setTypeface(AppConfig.typefaceRegular);
            indicator = itemView.findViewById(R.id.selected);

            // The ripple background is applied only on API 21 and above; if loading it throws, the
            // stack trace is printed and the layout's own background stays.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    itemView.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean enabled;

}
