/*
 * Binds a list of MenuItem rows to the settings RecyclerView, one inflated layout per row. Each
 * bind sets the icon and title from resources, shows the detail text only when it is not empty,
 * and hides the divider on the item flagged as last. Clicks pass the item's own id to the
 * OnItemClickListener in place of its adapter position, so the listener tells rows apart by id.
 */
package com.example.module_setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.module_setting.OnItemClickListener;
import com.example.module_setting.R;
import com.example.module_setting.bean.MenuItem;

import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * The settings rows: icon, title, detail (hidden when empty) and a divider under all but the
 * last. A click hands on the row's MenuItem id.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference, so after changing an item's detail the caller must notify the adapter
     * before the row shows it.
     */
    private final List<MenuItem> items;
    private OnItemClickListener onItemClickListener;

    public SettingAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MenuItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitleRes());
        holder.title.setTypeface(AppConfig.typefaceRegular);
        holder.detail.setText(item.getDetail());
        // An empty or null detail is set to GONE so the title has the row to itself; a reused
        // holder whose item has detail text is made visible again.
        holder.detail.setVisibility(TextUtils.isEmpty(item.getDetail()) ? View.GONE : View.VISIBLE);
        // The divider follows the item's isLast flag, not its position, so the flag must be set on
        // the final item for the list to end without a line.
        holder.line.setVisibility(item.isLast() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // item is captured at bind time, so the id sent matches the row on screen; the
                    // listener field is read on each click, so a listener set after binding is
                    // still called.
                    onItemClickListener.onItemClick(v, item.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView detail;
        final View line;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.setting_item_icon);
            title = itemView.findViewById(R.id.setting_item_title);
            detail = itemView.findViewById(R.id.setting_item_detail);
            line = itemView.findViewById(R.id.setting_item_line);
        }
    }
}
