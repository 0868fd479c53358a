package midatix.github.com.base_libs.bean;

import midatix.github.com.base_libs.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture of a pattern pack and the colour it is shown on.
 */
public class PatternImgBean {
    private String icon;
    private String color;
    private String imageType;

    /**
     * The pack's pictures, 1 to its number, from the pattern list entry with this icon; the
     * colours repeat over the pictures. An imgType of null takes the pack's own.
     */
    public static List<PatternImgBean> initData(String icon, String imgType) {
        List<PatternImgBean> list = new ArrayList<>();
        for (NewBannerBean bean : BaseActivity.patternList) {
            if (bean.getIcon().equals(icon)) {
                List<String> colors = bean.getColors();
                for (int i = 0; i < bean.getNumber(); i++) {
                    PatternImgBean img = new PatternImgBean();
                    img.icon = icon;
                    img.color = colors == null || colors.isEmpty() ? "#FFFFFF" : colors.get(i % colors.size());
                    img.imageType = imgType == null ? bean.getImgType() : imgType;
                    list.add(img);
                }
                break;
            }
        }
        return list;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getImageType() {
        return imageType;
    }
}
