/*
 * Plain line brush whose colour, inherited from BrushItem, can be set at construction or later.
 */
package com.dalvanix.brushcanvas.brush;

/**
 * A solid-colour brush.
 */
public class BrushStyle extends BrushItem {

    public BrushStyle() {
    }

    public BrushStyle(int color) {
        this.color = color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
