package com.dalvanix.newsticker.fragment;

/**
 * Calls from the picker's pages to StickerActivity: the selection changed (showSize), a cover is
 * shown, or a locked pack is to be bought.
 */
public interface StickerListener {
    void showSize();

    void showCover();

    void payforad(String productName);
}
