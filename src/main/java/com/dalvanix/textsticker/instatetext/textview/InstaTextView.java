package com.dalvanix.textsticker.instatetext.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.dalvanix.textsticker.instatetext.font.manager.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-editor text panel: it shows the fonts of FontManager's list (getTfList, in the same
 * order), for a text sticker numbered by the editor.
 */
public class InstaTextView extends View {

    private List<Typeface> fonts = getTfList();
    private int textNumber;

    public InstaTextView(Context context) {
        super(context);
    }

    public static List<Typeface> getTfList() {
        List<Typeface> list = new ArrayList<>();
        for (FontManager.FontItem item : FontManager.getInstance().fontItems) {
            list.add(item.getTypeface());
        }
        return list;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && getParent() != null;
    }

    /** The text sticker the panel edits. */
    public void setTextNumber(int textNumber) {
        this.textNumber = textNumber;
    }

    /** Takes the font list again (fonts were downloaded). */
    public void refreshFonts() {
        fonts = getTfList();
    }

    public void release() {
        fonts = new ArrayList<>();
    }
}
