/*
 * Holds one theme's settings as plain mutable fields, each with a getter and a setter that do no
 * checks; fields read zero, false or null until they are set.
 */
package com.dalvanix.common.widget.choosetheme;

import com.dalvanix.common.view.theme.TouchBean;

import midatix.github.com.base_libs.resource.FilterResource;

import java.util.ArrayList;

/**
 * One theme of the catalogue: its photo slots, frame, stickers, background and ratio (bili).
 */
public class ThemeBean {
    private int id;
    /**
     * Path handed to BitmapLoader.loadFromResources for the theme's thumbnail in the theme grid.
     */
    private String imgsrc;
    private String name;
    private boolean isdiy;
    /**
     * Height code read by the theme grid: 2 makes the tile 4/3 as tall as it is wide, 3 makes it
     * 5/4, and any other value makes it square.
     */
    private int bili;
    private int maxnum;
    /**
     * The same enum that BgItemProvider uses to mark items as ASSERT or ONLINE.
     */
    private FilterResource.BgSourceType type;
    private int rownum;
    private String stickerinfo;
    private ArrayList<TouchBean> list;
    private String framerName;
    private boolean bgOnline;
    private boolean online;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getImgsrc() { return imgsrc; }
    public void setImgsrc(String imgsrc) { this.imgsrc = imgsrc; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isIsdiy() { return isdiy; }
    public void setIsdiy(boolean isdiy) { this.isdiy = isdiy; }
    public int getBili() { return bili; }
    public void setBili(int bili) { this.bili = bili; }
    public int getMaxnum() { return maxnum; }
    public void setMaxnum(int maxnum) { this.maxnum = maxnum; }
    public FilterResource.BgSourceType getType() { return type; }
    public void setType(FilterResource.BgSourceType type) { this.type = type; }
    public int getRownum() { return rownum; }
    public void setRownum(int rownum) { this.rownum = rownum; }
    public String getStickerinfo() { return stickerinfo; }
    public void setStickerinfo(String stickerinfo) { this.stickerinfo = stickerinfo; }
    /**
     * The list is returned and stored as given, so callers share the same list with the bean.
     */
    public ArrayList<TouchBean> getList() { return list; }
    public void setList(ArrayList<TouchBean> list) { this.list = list; }
    public String getFramerName() { return framerName; }
    public void setFramerName(String framerName) { this.framerName = framerName; }
    public boolean isBgOnline() { return bgOnline; }
    public void setBgOnline(boolean bgOnline) { this.bgOnline = bgOnline; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
}
