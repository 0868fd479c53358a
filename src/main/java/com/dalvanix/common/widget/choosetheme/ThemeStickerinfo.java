package com.dalvanix.common.widget.choosetheme;

/**
 * One sticker of a theme, as its JSON gives it: the picture's path and its place on the theme's
 * 360-wide reference canvas (size, top-left corner, rotation in degrees).
 */
public class ThemeStickerinfo {
    private String path;
    private int w;
    private int h;
    private int left;
    private int top;
    private int roate;

    public String getPath() { return path; }
    public int getW() { return w; }
    public int getH() { return h; }
    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getRoate() { return roate; }
}
