package com.dalvanix.textsticker.instatetext.edit;

/**
 * Height of the text editor's edit area, set by the screen that hosts it.
 */
public class InstaEditConfig {
    public static int editHeight;
}
