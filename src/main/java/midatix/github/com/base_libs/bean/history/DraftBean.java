package midatix.github.com.base_libs.bean.history;

import java.io.File;
import java.util.UUID;

/**
 * One entry of draft.json: a saved edit and the folder that holds its history.
 */
public class DraftBean {
    private String name;
    private String path;
    private String date;
    private String time;
    private String displayDate;
    private long timestamp;
    private int type;

    /** A draft is known by its folder, so a reopened draft's bean is the entry it was opened from. */
    public String getId() {
        return path;
    }

    public String getName() {
        return name != null ? name : displayDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDir() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A copy in a new folder (so with a new id) beside this one; the files are copied by the caller.
     */
    public DraftBean copy() {
        DraftBean bean = new DraftBean();
        bean.name = name;
        bean.path = new File(new File(path).getParentFile(), UUID.randomUUID().toString()).getPath();
        bean.date = date;
        bean.time = time;
        bean.displayDate = displayDate;
        bean.timestamp = System.currentTimeMillis();
        bean.type = type;
        return bean;
    }
}
