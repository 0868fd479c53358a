/*
 * Holds a typeface together with its display name and a flag for whether it is built in; all three
 * fields are public and can be changed.
 */
package com.dalvanix.textsticker.newText.style;

import android.graphics.Typeface;

public class FontOption {
    public Typeface typeface;
    public String fontName;
    public boolean builtIn;

    public FontOption(Typeface typeface, String fontName, boolean builtIn) {
        this.typeface = typeface;
        this.fontName = fontName;
        this.builtIn = builtIn;
    }
}
