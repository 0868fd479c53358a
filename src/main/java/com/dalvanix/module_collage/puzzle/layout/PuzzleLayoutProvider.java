package com.dalvanix.module_collage.puzzle.layout;

import android.content.Context;

/**
 * Receives one PuzzleLayout from PuzzleElementFactory: full size for the editor, or icon size
 * (a side in pixels) for the template list.
 */
public class PuzzleLayoutProvider {

    final Context context;
    final int iconSize;
    PuzzleLayout layout;

    public PuzzleLayoutProvider(Context context) {
        this(context, 0);
    }

    public PuzzleLayoutProvider(Context context, int iconSize) {
        this.context = context;
        this.iconSize = iconSize;
    }

    public PuzzleLayout getPuzzleLayout() {
        return layout;
    }
}
