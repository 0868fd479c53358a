package com.dalvanix.brushcanvas.view;

import com.dalvanix.brushcanvas.brush.ColorProvider;
import com.dalvanix.brushcanvas.brush.PremiumBrush;

import java.util.Random;

/**
 * Holds one brush stamp: position, size, a color taken from ColorProvider when it is created, a
 * random tile index and a random tilt, and copies itself field by field.
 */
public class BrushPoint implements Cloneable {
    public float x;
    public float y;

    public int color;

    public int index;

    public int angle;

    public float size;

    @Override
    protected Object clone() {
        return copy();
    }

    public BrushPoint() {

    }

    public BrushPoint(float x, float y, float size, PremiumBrush brush) {
        this.x = x;
        this.y = y;
        this.color = ColorProvider.getColor();
        Random r = new Random();
        // Index runs from 0 to tileWidth*tileHeight-1; the product must be positive or nextInt
        // throws.
        index = r.nextInt(brush.getTileWidth() * brush.getTileHeight());
        angle = r.nextInt(45);
        // Half the time the 0–44 angle moves to 315–359, so 10 becomes 325, giving a tilt within
        // 45 degrees either side of zero.
        if (r.nextInt(2) == 0)
            angle += 315;
        this.size = size;
    }

    protected BrushPoint copy() {
        BrushPoint point = new BrushPoint();
        point.x = this.x;
        point.y = this.y;
        point.color = this.color;
        point.index = this.index;
        point.angle = this.angle;
        point.size = this.size;
        return point;
    }
}
