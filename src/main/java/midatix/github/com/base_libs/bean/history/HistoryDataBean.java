package midatix.github.com.base_libs.bean.history;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved state of an edit (history.txt of a draft): the photos, the canvas ratio and size,
 * the border, the frame, the filter, the background pattern, the stickers and the template.
 */
public class HistoryDataBean {
    public List<String> imageUris = new ArrayList<>();
    public List<HistoryStickeBean> stickers = new ArrayList<>();
    public List<HistoryStickeBean> diyStickers = new ArrayList<>();

    /** Ratio asked for: (-1, -1) free size, (0, 0) the photo's own. */
    public float scaleW;
    public float scaleH;
    public int scalePos;
    public int maxShowWidth;
    public int maxShowHeight;

    public int margin;
    public int padding;
    public int round;

    public int framePageIndex = -1;
    public int framePosition = -1;
    public int frameColorProgress;
    public int colorFilter;
    public String filterType;

    public boolean randomBg;
    public String patternPath;
    public int patternRed;
    public int patternGreen;
    public int patternBlue;
    public int patternLayout;
    public int patternId;
    public String patternIcon;
    public String patternGroup;
    public int patternIndex;
    public int patternItem;
    public int patternPage;
    public int patternSpace;
    public int patternRotate;
    public int patternAlpha;
    public int patternScale;

    public float brushWidth;
    public float brushHeight;
    public float posX;
    public float posY;

    private HistoryTemplateBean templateBean;

    public HistoryTemplateBean getTemplateBean() {
        return templateBean;
    }

    public void setTemplateBean(HistoryTemplateBean templateBean) {
        this.templateBean = templateBean;
    }
}
