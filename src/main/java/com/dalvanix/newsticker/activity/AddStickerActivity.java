package com.dalvanix.newsticker.activity;

/**
 * Request codes of the sticker screens: BrushStickekr starts the makeup brush (BrushStickerActivity).
 */
public class AddStickerActivity {
    public static final int BrushStickekr = 1112;
}
