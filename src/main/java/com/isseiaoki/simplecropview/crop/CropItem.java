package com.isseiaoki.simplecropview.crop;

/**
 * One crop option: a ratio (0:0 = free), a circle (mode 1) or a shape path (other modes).
 */
public class CropItem {
    public static final int MODE_RATIO = -1;
    public static final int MODE_CIRCLE = 1;
    public static final int MODE_SHAPE = 2;

    private String name;
    private int ratioX;
    private int ratioY;
    private int mode;
    private String path;
    private int iconRes;
    private int selectedIconRes;
    private int widthRatio;

    public CropItem(String name, int ratioX, int ratioY, int mode, String path, int iconRes, int selectedIconRes, int widthRatio) {
        this.name = name;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.mode = mode;
        this.path = path;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.widthRatio = widthRatio;
    }

    public String getName() {
        return name;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }

    public int getMode() {
        return mode;
    }

    /** SVG path data in a 100 x 100 box, for shape items. */
    public String getPath() {
        return path;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    /** Width of the item's cell in dp. */
    public int getWidthRatio() {
        return widthRatio;
    }
}
