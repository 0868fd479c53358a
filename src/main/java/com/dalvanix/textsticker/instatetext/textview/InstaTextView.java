package com.dalvanix.textsticker.instatetext.textview;

import android.graphics.Typeface;

import com.dalvanix.textsticker.instatetext.font.manager.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The text editor's fonts: its typeface list is FontManager's, in the same order.
 */
public class InstaTextView {

    public static List<Typeface> getTfList() {
        List<Typeface> list = new ArrayList<>();
        for (FontManager.FontItem item : FontManager.getInstance().fontItems) {
            list.add(item.getTypeface());
        }
        return list;
    }
}
