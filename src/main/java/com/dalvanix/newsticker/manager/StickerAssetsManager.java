/*
 * Fills one list, once, in the constructor, choosing the source by the banner's icon. History and
 * online groups list files in a storage folder, newest first. "foto" reads matching asset names in
 * numeric order. Any other non-null icon except "setting" probes numbered pack files. A null icon
 * or "setting" leaves the group empty. getItem and getRes both index the same list, so a position
 * means the same sticker to every caller.
 */
package com.dalvanix.newsticker.manager;

import android.content.Context;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.sticker.StickerImage;

import com.dalvanix.newsticker.activity.StickerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stickers of one group. "history": the files in /.history/, last used first. "online": the
 * single stickers saved in /.online_sticker/. "foto": the assets stickers/foto_N.png (the first two
 * stand for the date and the weekday). Any other group: its downloaded pack,
 * /.stickers/&lt;icon&gt;/1 … number + imgType.
 */
public class StickerAssetsManager {
    /**
     * Filled only by the constructor; the index is the tile's position in the grid.
     */
    private final List<StickerImage> stickers = new ArrayList<>();

    public StickerAssetsManager(Context context, NewBannerBean bean) {
        String icon = bean.getIcon();
        if ("history".equals(icon)) {
            addFiles(context, ResourceLoaderBase.getStorageDir("/.history/"));
        } else if ("online".equals(icon)) {
            addFiles(context, ResourceLoaderBase.getStorageDir("/.online_sticker/"));
        } else if ("foto".equals(icon)) {
            // The first two foto stickers show the date card and the weekday picture.
            if (StickerActivity.DateBitmap == null) {
                // Ensures the date bitmap exists before the foto tiles are shown, since the first
                // two stand for the date and the weekday.
                StickerActivity.create_datesticker();
            }
            try {
                // If listing the assets throws, the exception is caught and the group ends up with
                // no foto stickers.
                String[] names = context.getAssets().list("stickers");
                List<String> fotos = new ArrayList<>();
                for (String name : names) {
                    if (name.startsWith("foto_")) {
                        fotos.add(name);
                    }
                }
                // Sorts by number, not by text. foto_2.png and foto_10.png compare as 2 - 10 = -8,
                // so 2 comes first, where a string sort would put foto_10 ahead.
                Collections.sort(fotos, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return number(a) - number(b);
                    }
                });
                for (String name : fotos) {
                    stickers.add(create(context, "stickers/" + name, FilterResource.BgSourceType.ASSERT));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (icon != null && !"setting".equals(icon)) {
            // Pack files run from 1 to getNumber(); missing files are skipped, so the count can be
            // lower and later stickers move up a position.
            for (int i = 1; i <= bean.getNumber(); i++) {
                // For example, icon "cat", i = 3 and imgType ".png" ask for "cat" + separator +
                // "3.png".
                String path = ResourceDownloader.getStickerFile(icon + File.separator + i + bean.getImgType());
                if (new File(path).exists()) {
                    stickers.add(create(context, path, FilterResource.BgSourceType.CACHE));
                }
            }
        }
    }

    /**
     * Takes the text between the first '_' and the last '.'. For example, "foto_12.png" gives "12"
     * and so 12. A name without a '.' or with non-digits there throws, and gets Integer.MAX_VALUE,
     * so it sorts after the numbered ones.
     */
    private static int number(String name) {
        try {
            return Integer.parseInt(name.substring(name.indexOf('_') + 1, name.lastIndexOf('.')));
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    private void addFiles(Context context, File dir) {
        // listFiles returns null when the folder is missing or cannot be read; the group then
        // stays empty.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so the most recently modified file comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Subfolders are skipped; only plain files become stickers.
            if (file.isFile()) {
                stickers.add(create(context, file.getPath(), FilterResource.BgSourceType.CACHE));
            }
        }
    }

    /**
     * The one path is used as the name, the image and the icon. Because the fragments key the
     * selection by the name, each file counts as a distinct sticker.
     */
    private static StickerImage create(Context context, String path, FilterResource.BgSourceType type) {
        StickerImage res = new StickerImage();
        res.setContext(context);
        res.setName(path);
        res.setImageFileName(path);
        res.setIconFileName(path);
        res.setSourceType(type);
        res.setIconType(type);
        return res;
    }

    public int getCount() {
        return stickers.size();
    }

    public Object getItem(int position) {
        return stickers.get(position);
    }

    public FilterResource getRes(int position) {
        return stickers.get(position);
    }
}
