/*
 * Builds one process-wide list of font items, each a path paired with its loaded Typeface, and
 * hands it out through getInstance. The list is filled in groups: shipped assets first, then
 * downloaded fonts, then imported fonts, each group sorted by name, so an index into fontItems
 * depends on all three groups. getInstance builds the list on first use. reset loads a fresh
 * manager and swaps it in only when loading is done, so the old list stays readable until then.
 */
package com.dalvanix.textsticker.instatetext.font.manager;

import android.content.Context;
import android.graphics.Typeface;

import com.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.download.ResourceLoaderBase;

/**
 * The fonts of the text screens, in one order: the fonts shipped in assets/text/fonts, then the
 * fonts downloaded from the shop (storage /.font/), then the fonts the user imported from a local
 * file (storage /.localfont/). InstaTextView's typeface list follows the same order.
 */
public class FontManager {
    public static final String ASSET_DIR = "text/fonts";
    public static final String DOWNLOAD_DIR = "/.font/";
    public static final String LOCAL_DIR = "/.localfont/";

    /**
     * Replaced, never cleared, by reset; callers holding the old fontItems list keep seeing the
     * old fonts.
     */
    private static FontManager instance;
    public List<FontItem> fontItems = new ArrayList<>();

    public static void init() {
        if (instance == null) {
            reset();
        }
    }

    /** Reads the font list again, so fonts downloaded or imported since the last read are in it. */
    public static void reset() {
        FontManager manager = new FontManager();
        manager.loadFonts(AppConfig.applicationContext);
        instance = manager;
    }

    public static FontManager getInstance() {
        init();
        return instance;
    }

    public FontItem getFontItem(int i) {
        return fontItems.get(i);
    }

    private void loadFonts(Context context) {
        // An exception while listing or loading an asset ends the asset group at that point; the
        // two storage folders are still read below.
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            if (names != null) {
                // Sorted so the asset fonts, and every index after them, come in a fixed order.
                Arrays.sort(names);
                for (String name : names) {
                    if (isFont(name)) {
                        String path = ASSET_DIR + "/" + name;
                        fontItems.add(new FontItem(path, Typeface.createFromAsset(context.getAssets(), path)));
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("font assets " + e);
        }
        addDir(ResourceLoaderBase.getStorageDir(DOWNLOAD_DIR));
        addDir(ResourceLoaderBase.getStorageDir(LOCAL_DIR));
    }

    private void addDir(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder does not exist or cannot be read; the group is then
        // empty.
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && isFont(file.getName())) {
                // Each file is loaded on its own, so one unreadable font is logged and skipped
                // without dropping the rest.
                try {
                    fontItems.add(new FontItem(file.getPath(), Typeface.createFromFile(file)));
                } catch (Exception e) {
                    Logger.log("font " + file + " " + e);
                }
            }
        }
    }

    public static boolean isFont(String name) {
        // Case-insensitive check on the extension only: "Bold.TTF" and "a.otf" pass,
        // "font.ttf.bak" does not.
        String lower = name.toLowerCase();
        return lower.endsWith(".ttf") || lower.endsWith(".otf");
    }

    public static class FontItem {
        private String path;
        private Typeface typeface;

        public FontItem(String path, Typeface typeface) {
            this.path = path;
            this.typeface = typeface;
        }

        public String getPath() {
            return path;
        }

        public Typeface getTypeface() {
            return typeface;
        }
    }
}
