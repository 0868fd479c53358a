package com.dalvanix.pattern.bean;

/**
 * A pattern background's look: tile colour, opacity (raw seek value), spacing, tile size and
 * rotation in degrees, as the adjust panel sets them.
 */
public class PatternBean {
    private String color;
    private float opacity;
    private int space;
    private int size;
    private int rotate;
    /** Which pattern it is: its id, icon, group and place in the group (a draft restores them). */
    private int id;
    private String icon;
    private String group;
    private int index;

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public float getOpacity() { return opacity; }
    public void setOpacity(float opacity) { this.opacity = opacity; }
    public int getSpace() { return space; }
    public void setSpace(int space) { this.space = space; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getRotate() { return rotate; }
    public void setRotate(int rotate) { this.rotate = rotate; }
    public void setId(int id) { this.id = id; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setGroup(String group) { this.group = group; }
    public void setIndex(int index) { this.index = index; }
}
