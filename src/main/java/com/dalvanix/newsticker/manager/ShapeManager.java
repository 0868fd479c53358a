/*
 * Holds one list, shared by the whole process, of the picker's four page buttons, always in the
 * order history, online, sticker, shop; a page's index into that list is its position. The list is
 * built on the first getInstance call and never rebuilt.
 */
package com.dalvanix.newsticker.manager;

import android.content.Context;

import midatix.github.com.base_libs.resource.FilterResource;

import com.dalvanix.newsticker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The page buttons of the sticker picker: history, online, stickers and shop, each with its icon
 * and its highlighted icon.
 */
public class ShapeManager {
    /**
     * Created lazily and kept for the life of the process; it holds only the application context.
     */
    private static ShapeManager instance;
    private final List<FilterResource> items = new ArrayList<>();

    private ShapeManager(Context context) {
        items.add(create(context, "history", R.drawable.sticker_btn_history, R.drawable.sticker_btn_history_select));
        items.add(create(context, "online", R.drawable.sticker_btn_online, R.drawable.sticker_btn_online_select));
        items.add(create(context, "sticker", R.drawable.sticker_btn_sticker, R.drawable.sticker_btn_sticker_select));
        // The shop button uses the same drawable for both states, so it never shows a highlight.
        items.add(create(context, "shop", R.drawable.sticker_btn_shop, R.drawable.sticker_btn_shop));
    }

    public static ShapeManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the cached instance
            // holds no activity.
            instance = new ShapeManager(context.getApplicationContext());
        }
        return instance;
    }

    private static FilterResource create(Context context, String name, int normal, int selected) {
        FilterResource res = new FilterResource();
        res.setContext(context);
        res.setName(name);
        res.setNormalResId(normal);
        res.setSelectedResId(selected);
        return res;
    }

    /**
     * Valid positions are 0 to 3, in the order added above; any other value throws
     * IndexOutOfBoundsException.
     */
    public FilterResource getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }
}
