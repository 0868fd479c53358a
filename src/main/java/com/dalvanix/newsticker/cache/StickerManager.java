package com.dalvanix.newsticker.cache;

import android.content.Context;

import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.sticker.StickerImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The sticker history: each sticker the editor adds is copied into /.history/, where the history
 * pages list it. A sticker used again is not copied twice; it moves to the front.
 */
public class StickerManager {
    private static StickerManager instance;
    private final Context context;

    private StickerManager(Context context) {
        this.context = context;
    }

    public static StickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerManager(context.getApplicationContext());
        }
        return instance;
    }

    public void add(StickerImage sticker) {
        if (sticker == null || sticker.getImagePath() == null) {
            return;
        }
        File dir = ResourceLoaderBase.getStorageDir("/.history/");
        String path = sticker.getImagePath();
        // The file keeps the sticker's path in its name ("stickers/foto_3.png" gives
        // "stickers_foto_3.png"); a sticker already in the history is found by that name.
        String name = path.substring(path.lastIndexOf(File.separator + ".") + 1).replace(File.separatorChar, '_');
        if (name.startsWith(".")) {
            name = name.substring(1);
        }
        if (dir.equals(new File(path).getParentFile())) {
            name = new File(path).getName();
        }
        File target = new File(dir, name);
        if (!target.exists()) {
            try (InputStream in = sticker.isLocalFile() ? new FileInputStream(path) : context.getAssets().open(path);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                target.delete();
                return;
            }
        }
        target.setLastModified(System.currentTimeMillis());
    }
}
