/*
 * Backs a list view with a list of benefit strings: one item_benefit row per entry, whose text
 * view gets the regular app typeface and the entry's text.
 */
package com.example.module_sub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.module_sub.R;

import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * The pro benefits, one checked row each.
 */
public class BenefitListAdapter extends BaseAdapter {
    private final List<String> benefits;
    private final Context context;

    public BenefitListAdapter(List<String> benefits, Context context) {
        this.benefits = benefits;
        this.context = context;
    }

    @Override
    public int getCount() {
        return benefits.size();
    }

    @Override
    public Object getItem(int position) {
        return benefits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same benefit only while the list
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may still show another entry, so the typeface and text below are set on
        // every call, not only when the row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_benefit, parent, false);
        }
        TextView text = convertView.findViewById(R.id.benefit_text);
        text.setTypeface(AppConfig.typefaceRegular);
        text.setText(benefits.get(position));
        return convertView;
    }
}
