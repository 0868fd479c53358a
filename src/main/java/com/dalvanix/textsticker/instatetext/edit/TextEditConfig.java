package com.dalvanix.textsticker.instatetext.edit;

/**
 * The size of the area a text sticker is edited over (the editor's canvas), in pixels.
 */
public class TextEditConfig {
    public static int viewWidth;
    public static int viewHeight;
}
