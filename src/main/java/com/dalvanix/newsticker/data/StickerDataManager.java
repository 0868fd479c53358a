package com.dalvanix.newsticker.data;

import android.content.Context;

import com.dalvanix.newsticker.cache.StickerCache;

/**
 * Sticker data of an editor visit: init starts it with no sticker handed over yet.
 */
public class StickerDataManager {

    public static void init(Context context) {
        StickerCache.nameList = null;
        StickerCache.resMap = null;
    }
}
