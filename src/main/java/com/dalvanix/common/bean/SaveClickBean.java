/*
 * Records, one flag for each tool, which tools an edit used. The tool names and the flags share an
 * index, and every setter writes one fixed slot. getClickName reads them with a 1-based index.
 */
package com.dalvanix.common.bean;

/**
 * Which tools an edit used, for the save event: one flag a tool. getClickName(i) (1-based, up to
 * getItemCount()) names the i-th tool when it was used, else null.
 */
public class SaveClickBean {

    /**
     * The order matters: setter i writes used[i] and getClickName(i + 1) returns NAMES[i], so
     * adding a name means adding its setter at the same index.
     */
    private static final String[] NAMES = {"Added", "BgChanged", "BgClicked", "Border", "Brush", "Shadow", "Diy",
            "Edited", "Filter", "Frame", "ImageChanged", "Modified", "Scale"};

    /**
     * Sized from NAMES, so the two arrays always have the same length; every flag starts false.
     */
    private final boolean[] used = new boolean[NAMES.length];

    public void setAdded(boolean v) {
        used[0] = v;
    }

    public void setBgChanged(boolean v) {
        used[1] = v;
    }

    public void setBgClicked(boolean v) {
        used[2] = v;
    }

    public void setBorderClick(boolean v) {
        used[3] = v;
    }

    public void setBrushChanged(boolean v) {
        used[4] = v;
    }

    public void setClickShadow(boolean v) {
        used[5] = v;
    }

    public void setDiyChanged(boolean v) {
        used[6] = v;
    }

    public void setEdited(boolean v) {
        used[7] = v;
    }

    public void setFilterChanged(boolean v) {
        used[8] = v;
    }

    public void setFrameClick(boolean v) {
        used[9] = v;
    }

    public void setImageChanged(boolean v) {
        used[10] = v;
    }

    public void setModified(boolean v) {
        used[11] = v;
    }

    public void setScaleClicked(boolean v) {
        used[12] = v;
    }

    public int getItemCount() {
        return NAMES.length;
    }

    public String getClickName(int i) {
        // Example: getClickName(5) reads used[4], which setBrushChanged sets, and returns "Brush"
        // if that flag is true; 0 or 14 return null.
        if (i < 1 || i > NAMES.length) return null;
        return used[i - 1] ? NAMES[i - 1] : null;
    }
}
