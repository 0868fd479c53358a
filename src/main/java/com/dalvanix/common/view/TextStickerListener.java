/*
 * Callback that receives a TextDrawer when a text sticker should be edited.
 */
package com.dalvanix.common.view;

import midatix.github.com.base_libs.Utils.TextDrawer;

public interface TextStickerListener {

    void editTextSticker(TextDrawer tz);
}
