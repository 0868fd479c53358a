package com.dalvanix.newsticker.cache;

import midatix.github.com.base_libs.sticker.StickerImage;

import java.util.List;
import java.util.Map;

/**
 * Hands picked stickers from the picker (StickerActivity, StickerPageView) to the editor: the
 * names in pick order, and the sticker of each name. The editor clears both once it has added them.
 */
public class StickerCache {
    public static List<String> nameList;
    public static Map<String, StickerImage> resMap;
}
