/*
 * Pattern image resource that holds its banner bean and the list of pattern pictures that belong
 * to its group.
 */
package midatix.github.com.base_libs.resource;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.PatternImgBean;

import java.util.List;

public class PatternImageRes  extends ImageRes {
    private NewBannerBean bean ;
    public NewBannerBean getBean() {
        return bean;
    }

    public void setBean(NewBannerBean bean) {
        this.bean = bean;
    }

    private String showName;
    private List<PatternImgBean> patterns;

    public List<PatternImgBean> getPatterns() {
        return patterns;
    }

    /**
     * Stores the caller's list reference as given.
     */
    public void setPatterns(List<PatternImgBean> patterns) {
        this.patterns = patterns;
    }

    /** The group it shows: its icon name. */
    public String getLabel() {
        // Falls back to the inherited name when no bean is set.
        return bean != null ? bean.getIcon() : name;
    }

    /**
     * Prints the same fields as BgImageRes' toString and leaves out the bean and the pattern list.
     */
    @Override
    public String toString() {
        return "BgImageRes{" +
                ", showName='" + showName + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageType=" + sourceType +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
