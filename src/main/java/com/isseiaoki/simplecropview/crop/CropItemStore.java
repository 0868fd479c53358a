/*
 * Builds the crop options once and hands out either the ratio list or the shape list from a
 * single, lazily created instance. Every ratio entry uses MODE_RATIO except the circle at the end
 * of the list. The shape list starts with a circle and goes on with path shapes written as SVG
 * data in a 100 x 100 box.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Context;

import com.isseiaoki.simplecropview.R;

import java.util.ArrayList;

/**
 * The crop options: the ratio list (item 0 = free) and the shape list.
 */
public class CropItemStore {
    private static CropItemStore instance;
    private final ArrayList<CropItem> ratioItems = new ArrayList<>();
    private final ArrayList<CropItem> shapeItems = new ArrayList<>();

    private CropItemStore(Context context) {
        int icon = R.drawable.crop_ratio_icon;
        int selected = R.drawable.crop_ratio_icon_selected;
        // The free entry uses 0:0, which CropItem reads as no fixed ratio. The last argument of
        // each entry is its cell width in dp.
        ratioItems.add(new CropItem(context.getString(R.string.crop_free), 0, 0, CropItem.MODE_RATIO, null, icon, selected, 60));
        ratioItems.add(new CropItem("1:1", 1, 1, CropItem.MODE_RATIO, null, icon, selected, 60));
        ratioItems.add(new CropItem("4:3", 4, 3, CropItem.MODE_RATIO, null, icon, selected, 70));
        ratioItems.add(new CropItem("3:4", 3, 4, CropItem.MODE_RATIO, null, icon, selected, 55));
        ratioItems.add(new CropItem("16:9", 16, 9, CropItem.MODE_RATIO, null, icon, selected, 80));
        ratioItems.add(new CropItem("9:16", 9, 16, CropItem.MODE_RATIO, null, icon, selected, 50));
        // The circle has the same 1:1 ratio as the second entry but MODE_CIRCLE, so it takes the
        // round crop instead of a square one.
        ratioItems.add(new CropItem(context.getString(R.string.crop_circle), 1, 1, CropItem.MODE_CIRCLE, null, icon, selected, 60));

        int shape = R.drawable.crop_shape_icon;
        shapeItems.add(new CropItem(context.getString(R.string.crop_circle), 1, 1, CropItem.MODE_CIRCLE, null, shape, shape, 45));
        // Shape entries keep a 1:1 ratio. CropImageView scales a path by the frame's width and
        // height over 100, so on a square frame the shape is scaled evenly in both directions.
        shapeItems.add(new CropItem("heart", 1, 1, CropItem.MODE_SHAPE,
                "M50,92 L10,50 C-5,30 10,5 30,8 C40,9 47,16 50,24 C53,16 60,9 70,8 C90,5 105,30 90,50 Z", R.drawable.crop_shape_heart, R.drawable.crop_shape_heart, 45));
        shapeItems.add(new CropItem("star", 1, 1, CropItem.MODE_SHAPE,
                "M50,2 L62,38 L100,38 L69,61 L81,98 L50,75 L19,98 L31,61 L0,38 L38,38 Z", R.drawable.crop_shape_star, R.drawable.crop_shape_star, 45));
        shapeItems.add(new CropItem("hexagon", 1, 1, CropItem.MODE_SHAPE,
                "M25,5 L75,5 L100,50 L75,95 L25,95 L0,50 Z", R.drawable.crop_shape_hexagon, R.drawable.crop_shape_hexagon, 45));
        shapeItems.add(new CropItem("triangle", 1, 1, CropItem.MODE_SHAPE,
                "M50,0 L100,100 L0,100 Z", R.drawable.crop_shape_triangle, R.drawable.crop_shape_triangle, 45));
    }

    public static CropItemStore getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the long-lived instance holds no reference
            // to the calling screen.
            instance = new CropItemStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The live lists are returned, not copies, so a caller that changes one changes it for every
     * later caller.
     */
    public ArrayList<CropItem> getItems(boolean shapes) {
        return shapes ? shapeItems : ratioItems;
    }
}
