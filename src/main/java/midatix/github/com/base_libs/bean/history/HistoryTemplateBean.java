/*
 * Holds the template's saved layout as its owner sets it, storing each list by reference with no
 * copy or check. Setter names differ from the getters they pair with: setImageRects fills
 * getRectPositions, setVerticalBars and setHorizontalBars fill the two control position lists, and
 * setHasBars fills hasControls.
 */
package midatix.github.com.base_libs.bean.history;

import java.util.List;

/**
 * The saved collage template: which one (name and number), where its cells and divider bars
 * were (in a 1000 x 1000 square), and its cells' own state.
 */
public class HistoryTemplateBean {
    private String templateName;
    private int templateNumber;
    /**
     * Each int[] is one cell or bar, in the units of the 1000 x 1000 square; all three lists are
     * null until set.
     */
    private List<int[]> rectPositions;
    private List<int[]> verticalControlPositions;
    private List<int[]> horizontalControlPositions;
    /**
     * False until setHasBars(true), so a template read back without it reports no bars.
     */
    private boolean controls;
    private List<ImageBean> imageBeans;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(int templateNumber) {
        this.templateNumber = templateNumber;
    }

    public List<int[]> getRectPositions() {
        return rectPositions;
    }

    public void setImageRects(List<int[]> rectPositions) {
        this.rectPositions = rectPositions;
    }

    public List<int[]> getVerticalControlPositions() {
        return verticalControlPositions;
    }

    public void setVerticalBars(List<int[]> positions) {
        this.verticalControlPositions = positions;
    }

    public List<int[]> getHorizontalControlPositions() {
        return horizontalControlPositions;
    }

    public void setHorizontalBars(List<int[]> positions) {
        this.horizontalControlPositions = positions;
    }

    public boolean hasControls() {
        return controls;
    }

    public void setHasBars(boolean controls) {
        this.controls = controls;
    }

    public List<ImageBean> getImageBeans() {
        return imageBeans;
    }

    public void setImageBeans(List<ImageBean> imageBeans) {
        this.imageBeans = imageBeans;
    }
}
