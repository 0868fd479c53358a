/*
 * Holds options for one piece of text in public, changeable fields. Each of the three constructors
 * sets a different subset and leaves every other field at its Java default of false, zero or null.
 */
package com.dalvanix.textsticker.newText.style;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;

public class TextStyle {
    public String text;
    public boolean visible;
    public boolean hasBitmap;
    public Bitmap bitmap;
    public int index;
    public boolean outlined;
    public LinearGradient gradient;
    public boolean wrapped;
    public int spacing;
    public String[] lines;

    public TextStyle(int index, boolean visible) {
        this.index = index;
        this.visible = visible;
    }

    public TextStyle(boolean visible, Bitmap bitmap, boolean hasBitmap, String text) {
        this.visible = visible;
        this.bitmap = bitmap;
        this.hasBitmap = hasBitmap;
        this.text = text;
    }

    /**
     * The array argument is stored in lines, so text stays null with this constructor.
     */
    public TextStyle(boolean visible, boolean outlined, boolean wrapped, String[] text, int spacing) {
        this.visible = visible;
        this.outlined = outlined;
        this.lines = text;
        this.wrapped = wrapped;
        this.spacing = spacing;
    }
}
