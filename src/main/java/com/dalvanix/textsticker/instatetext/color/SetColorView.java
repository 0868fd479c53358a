package com.dalvanix.textsticker.instatetext.color;

/**
 * The text colour chooser; colorCallback hears the colour chosen (the editor clears it when it
 * closes).
 */
public class SetColorView {

    public interface ColorCallback {
        void onColorSelected(int color);
    }

    public static ColorCallback colorCallback;
}
