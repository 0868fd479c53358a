/*
 * Feeds a list of FontOption entries to a list or grid as single-line centred text cells, each
 * drawn in its own typeface.
 */
package com.dalvanix.textsticker.newText.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvanix.textsticker.R;
import com.dalvanix.textsticker.newText.style.FontOption;

import java.util.List;

/**
 * The font grid: each cell shows the font's name in the font itself; the font in use
 * ({@link FontOption#builtIn}) is marked.
 */
public class FontAdapter extends BaseAdapter {
    private Context context;
    private List<FontOption> fonts;

    public FontAdapter(Context context, List<FontOption> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep the size and layout set below. Only the text, typeface and colours
        // are set for each position, so both branches of each colour choice must set a value.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setTextSize(14);
            // Row height is 44 dp, e.g. 132 px at density 3; width fills the parent.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (44 * context.getResources().getDisplayMetrics().density)));
        }
        FontOption font = fonts.get(position);
        cell.setText(font.fontName);
        cell.setTypeface(font.typeface);
        // builtIn marks the font in use: black text on the selected colour, white text on the
        // unselected one.
        cell.setTextColor(font.builtIn ? Color.BLACK : Color.WHITE);
        cell.setBackgroundResource(font.builtIn ? R.color.add_text_selected : R.color.add_text_unselected);
        return cell;
    }
}
