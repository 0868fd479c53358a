package midatix.github.com.base_libs.bean;

import com.dalvanix.newsticker.frame.FrameConfigLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One frame of a frame group (frame_item.json); its sample picture is looked up by storage key.
 * A local frame's sample is an asset path; its pictures (drawbeans) come from the item itself or,
 * when it names none, from framerRefresh.json under its id.
 */
public class NewFrameItemBean implements Serializable {
    private String name;
    private String sampleOnline;
    private int id;
    private boolean local;
    private boolean pro;
    private String sample;
    private ArrayList<Frambean> drawbeans;

    public void initFrameSample() {
        sampleOnline = "/sample/frame/" + name + ".png";
    }

    public String getName() {
        return name;
    }

    public String getSampleOnline() {
        return sampleOnline;
    }

    public int getId() {
        return id;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isPro() {
        return pro;
    }

    /** The sample picture: the asset path of a local frame, else the storage key. */
    public String getSample() {
        return local || sampleOnline == null ? sample : sampleOnline;
    }

    public ArrayList<Frambean> getDrawbeans() {
        if (drawbeans == null) {
            return FrameConfigLoader.getInstance().getFrames(String.valueOf(id));
        }
        return drawbeans;
    }
}
