/*
 * Builds the editor's tool row as a horizontal RecyclerView whose rows are made in code, an icon
 * above a label. The constructor stores the mode flags and fills tags, the ordered list of label
 * strings the adapter shows. A tap passes the row view and its index in that list to the
 * ItemClickListener. Later calls only change display state (shadow on, crop menu open, add
 * allowed) and refresh, except setShadowShow and refreshMenu, which rebuild the list first. The
 * static TAG_ strings are read when the list is built, so setup has to run before a bar is
 * constructed.
 */
package com.dalvanix.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.common.R;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.recycler.ItemClickListener;

/**
 * The editor's bottom tool bar. Each tool is an icon over its name; a tap hands the tool's view to
 * the editor, which reads the name from its TextView and compares it with the TAG_ strings. setup
 * gives the tags the names of the current language, so both always agree.
 */
public class BottomBarView extends RecyclerView {

    /**
     * Defaults used until setup replaces them. onBindViewHolder compares labels with these by
     * equals, so a list built from the defaults before a later setup would stop matching the
     * shadow, crop and add rows.
     */
    public static String TAG_TEMPLATE = "Layout";
    public static String TAG_SCALE = "Ratio";
    public static String TAG_BORDER = "Border";
    public static String TAG_FRAME = "Frame";
    public static String TAG_BACKGROUND = "Backgrounds";
    public static String TAG_STICKER = "Stickers";
    public static String TAG_PATTERN = "Patterns";
    public static String TAG_FILTER = "Filter";
    public static String TAG_TEXT = "Text";
    public static String TAG_DIY_STICKER = "Cut-out";
    public static String TAG_SHADOW = "Shadow";
    public static String TAG_BRUSH = "Brush";
    public static String TAG_ADD = "Add";
    public static String TAG_CROP = "Crop";
    public static String TAG_MAKEUP = "Makeup";

    /** Whether another photo may be added (false at 20 photos). */
    public boolean addEnabled;

    private final ItemClickListener listener;
    private final boolean isdiy;
    private final boolean isonepic;
    private final List<String> tags = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    /**
     * Decides whether the collage tool list contains the shadow tool; shadowOn, by contrast, only
     * swaps that tool's icon.
     */
    private boolean shadowShow;
    private boolean shadowOn;
    private boolean full;
    private int bordertype;
    private boolean popupShown;

    /**
     * The fields are static, so this relabels for every bar, but a bar already built keeps the
     * strings it copied into tags.
     */
    public static void setup(Activity activity) {
        TAG_TEMPLATE = activity.getString(R.string.bottom_1temple);
        TAG_SCALE = activity.getString(R.string.bottom_12scale);
        TAG_BORDER = activity.getString(R.string.bottom_2border);
        TAG_FRAME = activity.getString(R.string.bottom_3frame);
        TAG_BACKGROUND = activity.getString(R.string.bottom_4background);
        TAG_STICKER = activity.getString(R.string.bottom_5sticker);
        TAG_PATTERN = activity.getString(R.string.bottom_14pattern);
        TAG_FILTER = activity.getString(R.string.bottom_8filter);
        TAG_TEXT = activity.getString(R.string.bottom_text);
        TAG_DIY_STICKER = activity.getString(R.string.bottom_cutout);
        TAG_SHADOW = activity.getString(R.string.bottom_shadow);
        TAG_BRUSH = activity.getString(R.string.bottom_brush);
        TAG_ADD = activity.getString(R.string.bottom_add);
        TAG_CROP = activity.getString(R.string.bottom_crop);
        TAG_MAKEUP = activity.getString(R.string.bottom_makeup);
    }

    public BottomBarView(Activity activity, ItemClickListener listener, boolean isdiy, boolean isonepic, boolean canAdd, boolean full) {
        super(activity);
        this.listener = listener;
        this.isdiy = isdiy;
        this.isonepic = isonepic;
        this.addEnabled = canAdd;
        this.full = full;
        setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        setBackgroundColor(Color.WHITE);
        setAdapter(adapter);
        buildTags();
    }

    /** The tools of the mode: collage first offers layout and border, the photo modes crop and cut-out. */
    private void buildTags() {
        // Clearing first keeps a rebuild from appending a second copy of every tool; the same list
        // object is refilled, so a list got from getTags sees the new tools.
        tags.clear();
        // Example: with both flags false and the shadow offered, this yields Layout, Ratio,
        // Border, Shadow and the eight shared tools, 12 in all; the single-photo mode yields
        // Ratio, Crop, Makeup, Cut-out and the eight, also 12.
        if (!isdiy && !isonepic) {
            tags.add(TAG_TEMPLATE);
            tags.add(TAG_SCALE);
            tags.add(TAG_BORDER);
            if (shadowShow) tags.add(TAG_SHADOW);
        } else {
            tags.add(TAG_SCALE);
            if (isonepic) tags.add(TAG_CROP);
            // the makeup brush works on the single photo
            if (isonepic) tags.add(TAG_MAKEUP);
            tags.add(TAG_DIY_STICKER);
            if (isdiy) tags.add(TAG_BORDER);
        }
        // These eight close the list in every mode, so Add is always last.
        tags.add(TAG_BACKGROUND);
        tags.add(TAG_PATTERN);
        tags.add(TAG_FRAME);
        tags.add(TAG_STICKER);
        tags.add(TAG_TEXT);
        tags.add(TAG_FILTER);
        tags.add(TAG_BRUSH);
        tags.add(TAG_ADD);
    }

    /**
     * Returns the live list, whose index matches the position passed to the click listener.
     */
    public List<String> getTags() {
        return tags;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** Builds the tools again (the mode's tools changed). */
    public void refreshMenu() {
        buildTags();
        refresh();
    }

    /** The crop menu opened over the bar: the crop tool shows on until it closes. */
    public void onPopupShow() {
        popupShown = true;
        refresh();
    }

    public void onPopupDismiss() {
        popupShown = false;
        refresh();
    }

    public void showBar() {
        setVisibility(View.VISIBLE);
    }

    public void resetScaleState() {
        refresh();
    }

    public void setBordertype(int bordertype) {
        this.bordertype = bordertype;
    }

    /** Shows the shadow tool as on or off. */
    public void setShadowImage(boolean on) {
        shadowOn = on;
        refresh();
    }

    /** Offers the shadow tool or not. */
    public void setShadowShow(boolean show) {
        // An unchanged value returns early, skipping a rebuild and a full rebind; in the photo
        // modes the flag changes nothing in the list.
        if (shadowShow == show) return;
        shadowShow = show;
        buildTags();
        refresh();
    }

    /** At the most photos the add tool is shown off. */
    public void setisfull(boolean full) {
        this.full = full;
        refresh();
    }

    /** The photo count changed: adding is allowed below 20. */
    public void updateCount(int count, int templateNumber, boolean refresh) {
        // Example: 19 photos leave adding on, 20 turn it off. With refresh false a caller can
        // change the state now and rebind later.
        addEnabled = count < 20;
        if (refresh) refresh();
    }

    public void release() {
        // With the adapter detached the bar shows no tools.
        setAdapter(null);
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // 8 dp on the sides and half that top and bottom; at density 2 that is 16 and 8
            // pixels.
            int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad / 2, pad, pad / 2);
            ImageView icon = new ImageView(context);
            // The icon is child 0 and the label child 1; onBindViewHolder reads them by those
            // indices.
            item.addView(icon);
            TextView name = new TextView(context);
            name.setTextSize(11);
            name.setTextColor(0xff333333);
            item.addView(name);
            // ViewHolder is abstract, so an empty anonymous subclass is made.
            return new ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            LinearLayout item = (LinearLayout) holder.itemView;
            String tag = tags.get(position);
            ((TextView) item.getChildAt(1)).setText(tag);
            // Only the shadow and crop tools have an on state, shown by the other drawable.
            boolean on = (tag.equals(TAG_SHADOW) && shadowOn) || (tag.equals(TAG_CROP) && popupShown);
            // The add tool is dimmed to 30% alpha, but its click listener is still set, so a tap
            // on it still reaches the listener.
            boolean off = tag.equals(TAG_ADD) && (full || !addEnabled);
            ImageView icon = (ImageView) item.getChildAt(0);
            icon.setImageResource(on ? R.drawable.collage_tool_icon_on : R.drawable.collage_tool_icon);
            icon.setAlpha(off ? 0.3f : 1f);
            // The label is also set as the view tag, so the clicked view carries its tool name.
            item.setTag(tag);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because the row may have moved since it
                    // was bound; NO_POSITION, a row being removed, sends nothing.
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos != NO_POSITION) listener.onItemClick(v, pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }
}
