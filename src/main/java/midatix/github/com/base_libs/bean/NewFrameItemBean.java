package midatix.github.com.base_libs.bean;

import java.io.Serializable;

/**
 * One frame of a frame group (frame_item.json); its sample picture is looked up by storage key.
 */
public class NewFrameItemBean implements Serializable {
    private String name;
    private String sampleOnline;

    public void initFrameSample() {
        sampleOnline = "/sample/frame/" + name + ".png";
    }

    public String getName() {
        return name;
    }

    public String getSampleOnline() {
        return sampleOnline;
    }
}
