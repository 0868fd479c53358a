package com.dalvanix.common.model;

/**
 * What a user chose last in an editor mode (kept as JSON in the "user_favorite" preferences): the
 * background colour, the ratio and the canvas size.
 */
public class UserFavoriteBean {
    private int bgColorIndex;
    private float scaleW;
    private float scaleH;
    private int maxShowWidth;
    private int maxShowHeight;
    private int scalePos;

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    public float getScaleW() {
        return scaleW;
    }

    public void setScaleW(float scaleW) {
        this.scaleW = scaleW;
    }

    public float getScaleH() {
        return scaleH;
    }

    public void setScaleH(float scaleH) {
        this.scaleH = scaleH;
    }

    public int getMaxShowWidth() {
        return maxShowWidth;
    }

    public void setMaxShowWidth(int maxShowWidth) {
        this.maxShowWidth = maxShowWidth;
    }

    public int getMaxShowHeight() {
        return maxShowHeight;
    }

    public void setMaxShowHeight(int maxShowHeight) {
        this.maxShowHeight = maxShowHeight;
    }

    public int getScalePos() {
        return scalePos;
    }

    public void setScalePos(int scalePos) {
        this.scalePos = scalePos;
    }
}
