/*
 * A plain holder with no checks of its own: every setter stores its value as given, and the matrix
 * arrays are kept by reference, so a caller that changes an array after setting it changes the
 * saved sticker too. Getter and setter names do not all match their fields: getImageFileName
 * returns imagePath, not imageName, and the brush bounds are set through setBrushLeft and the like
 * but read through getLeft, getTop, getRight and getBottom.
 */
package midatix.github.com.base_libs.bean.history;

import midatix.github.com.base_libs.resource.FilterResource;

/**
 * A saved sticker of an edit: its picture (file and source), its three matrices, its size and
 * shadow/border style, the text style of a text sticker, and the bounds of a brush sticker.
 */
public class HistoryStickeBean {
    /**
     * imageName and the style and size fields are public and have no accessors.
     */
    public String imageName;
    public String imagePath;
    public int shadowStyle;
    public int borderStyle;
    public int width;
    public int height;
    /**
     * Starts true, so a bean that is never told otherwise counts as visible.
     */
    private boolean visible = true;
    private boolean diy;
    private String type;
    private FilterResource.BgSourceType sourceType;
    private float[] matrix;
    private float[] moveMatrix;
    private float[] scaleMatrix;
    private HistoryTextStickeBean textStickeBean;
    /**
     * All four start at zero.
     */
    private float brushLeft, brushTop, brushRight, brushBottom;

    public boolean isVisible() {
        return visible;
    }

    public boolean isDiy() {
        return diy;
    }

    public void setDiy(boolean diy) {
        this.diy = diy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FilterResource.BgSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(FilterResource.BgSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getImageFileName() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public float[] getMoveMatrix() {
        return moveMatrix;
    }

    public void setMoveMatrix(float[] moveMatrix) {
        this.moveMatrix = moveMatrix;
    }

    public float[] getScaleMatrix() {
        return scaleMatrix;
    }

    public void setScaleMatrix(float[] scaleMatrix) {
        this.scaleMatrix = scaleMatrix;
    }

    public HistoryTextStickeBean getTextStickeBean() {
        return textStickeBean;
    }

    public void setTextStickeBean(HistoryTextStickeBean textStickeBean) {
        this.textStickeBean = textStickeBean;
    }

    public float getLeft() {
        return brushLeft;
    }

    public void setBrushLeft(float left) {
        brushLeft = left;
    }

    public float getTop() {
        return brushTop;
    }

    public void setBrushTop(float top) {
        brushTop = top;
    }

    public float getRight() {
        return brushRight;
    }

    public void setBrushRight(float right) {
        brushRight = right;
    }

    public float getBottom() {
        return brushBottom;
    }

    public void setBrushBottom(float bottom) {
        brushBottom = bottom;
    }
}
