package com.example.module_setting.bean;

/**
 * One settings row: its id (what a click does), title, icon, optional detail text, and whether
 * it is the last row (no divider below).
 */
public class MenuItem {
    private int id;
    private int titleRes;
    private String detail;
    private int iconRes;
    private boolean last;

    public MenuItem(int id, int titleRes, int iconRes, boolean last) {
        this(id, titleRes, null, iconRes, last);
    }

    public MenuItem(int id, int titleRes, String detail, int iconRes, boolean last) {
        this.id = id;
        this.titleRes = titleRes;
        this.detail = detail;
        this.iconRes = iconRes;
        this.last = last;
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isLast() {
        return last;
    }
}
