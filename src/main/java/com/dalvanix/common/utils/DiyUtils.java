package com.dalvanix.common.utils;

/**
 * Where the free-style editor puts the next photo: each new photo goes a step further from the
 * first; reset starts again at the first place.
 */
public class DiyUtils {

    public static int placed;

    public static void reset() {
        placed = 0;
    }
}
