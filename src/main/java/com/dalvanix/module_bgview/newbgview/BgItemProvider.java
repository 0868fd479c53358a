/*
 * Builds the whole item list in its constructor and afterwards only serves it by index through
 * ImageResProvider. Every item comes from create, which puts the same string into the name, image
 * and icon file names.
 */
package com.dalvanix.module_bgview.newbgview;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.resource.ImageResProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one background group. "color1".."color3" are the three palettes of the colour
 * chooser; "color" is the colour wheel, the picked (eyedropper) colour, then the palette chosen
 * under COLOR_STATUS; a colour item's image name is its "#rrggbb". Any other group is its
 * pictures "icon/1imgType".."icon/NimgType": assets for a local group, downloaded files
 * (ResourceDownloader.getBackgroundFile) for the others.
 */
public class BgItemProvider implements ImageResProvider {

    /**
     * Each palette holds 16 colours, so a palette group has 16 items and the colour group has 18.
     */
    static final String[][] PALETTES = {
            {"#ffffff", "#f5f5f5", "#bbbbbb", "#4e4e4e", "#000000", "#fef0c9", "#fde372", "#f1af59",
                    "#fb803d", "#ee3f10", "#fda4b8", "#fa2c77", "#7be3fe", "#058bc0", "#4db09e", "#0e664e"},
            {"#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129", "#fed8cd", "#f8aa9d", "#ed5c61",
                    "#cb3244", "#e7d4e7", "#b966ae", "#65228c", "#98d2f8", "#2861a8", "#aace88", "#366231"},
            {"#ffebee", "#f8bbd0", "#e1bee7", "#d1c4e9", "#c5cae9", "#bbdefb", "#b2ebf2", "#b2dfdb",
                    "#c8e6c9", "#dcedc8", "#f0f4c3", "#fff9c4", "#ffecb3", "#ffe0b2", "#ffccbc", "#d7ccc8"},
    };

    private final List<ImageRes> items = new ArrayList<>();

    public BgItemProvider(Context context, NewBannerBean banner) {
        String icon = banner.getIcon();
        // A palette group is "color" plus one digit, and the digit picks the palette clamped into
        // 0..2: "color1" is the first palette, "color0" falls back to the first and "color9" to
        // the last.
        if (icon.startsWith("color") && icon.length() == 6 && Character.isDigit(icon.charAt(5))) {
            int palette = Math.max(0, Math.min(PALETTES.length - 1, icon.charAt(5) - '1'));
            for (String color : PALETTES[palette]) {
                items.add(create(context, color, banner, false));
            }
        } else if (icon.equals(BgBannerManager.colorIcon)) {
            // Two white placeholders fill the slots for the colour wheel and the picked colour, so
            // the palette colours start at index 2.
            items.add(create(context, "#ffffff", banner, false));
            items.add(create(context, "#ffffff", banner, false));
            // A stored palette index outside 0..2 falls back to the first palette.
            int status = (int) PrefHelper.getValue(AppConfig.applicationContext, "COLOR_STATUS", "COLOR_STATUS", 0);
            if (status < 0 || status >= PALETTES.length) {
                status = 0;
            }
            for (String color : PALETTES[status]) {
                items.add(create(context, color, banner, false));
            }
        } else {
            // Example: icon "wood", number 3 and no image type give "wood/1.jpg", "wood/2.jpg" and
            // "wood/3.jpg"; a number of zero or less gives no items.
            String type = banner.getImgType() == null ? ".jpg" : banner.getImgType();
            for (int i = 1; i <= banner.getNumber(); i++) {
                items.add(create(context, icon + "/" + i + type, banner, !banner.isLocal()));
            }
        }
    }

    /** The given colours, in order; a null slot ends the list. */
    public BgItemProvider(Context context, String[] colors) {
        for (String color : colors) {
            if (color == null) {
                break;
            }
            // These items carry no banner.
            items.add(create(context, color, null, false));
        }
    }

    private static BgImageRes create(Context context, String image, NewBannerBean banner, boolean online) {
        BgImageRes res = new BgImageRes();
        res.setContext(context);
        res.setName(image);
        res.setImageFileName(image);
        res.setIconFileName(image);
        // Online items count as downloads and the others as assets; the icon uses the same source
        // type as the image.
        res.setSourceType(online ? FilterResource.BgSourceType.ONLINE : FilterResource.BgSourceType.ASSERT);
        res.setIconType(res.getSourceType());
        res.setOnline(online);
        res.setBean(banner);
        return res;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageRes getItem(int i) {
        return items.get(i);
    }
}
