package com.dalvanix.common.widget.scale;

/**
 * One ratio of the ratio panel: width to height, (0, 0) for the photo's own and (-1, -1) for the
 * free size.
 */
public class ScaleItem {

    private final float widthRatio;
    private final float heightRatio;

    public ScaleItem(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    /** "1:1", "Original", "Free". */
    public String getName() {
        if (widthRatio == -1) return "Free";
        if (widthRatio == 0) return "Original";
        return Math.round(widthRatio) + ":" + Math.round(heightRatio);
    }
}
