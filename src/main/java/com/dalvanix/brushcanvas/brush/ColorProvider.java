package com.dalvanix.brushcanvas.brush;

import java.util.Random;

/**
 * The colours that textured (premium) brush stamps are tinted with: one picked at random for each
 * stamp.
 */
public class ColorProvider {

    private static final int[] COLORS = {
            0xffff4f79, 0xffffb443, 0xfffff05a, 0xff5ee07c, 0xff4fc3ff, 0xff7d6bff, 0xffff7be5
    };
    private static final Random random = new Random();

    public static int getColor() {
        return COLORS[random.nextInt(COLORS.length)];
    }
}
