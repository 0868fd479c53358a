package midatix.github.com.base_libs.bean;

import midatix.github.com.base_libs.Utils.AppConfig;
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
     * colours repeat over the pictures. An imgType of null takes the pack's own. A group that
     * ships with the app (no list entry: "foto", "hometime") is its asset folder's pictures
     * "1.png".."N.png", each on the shipped colours in turn.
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
        if (list.isEmpty()) {
            addShipped(list, icon, imgType == null ? ".png" : imgType);
        }
        return list;
    }

    static final String[] SHIPPED_COLORS = {"#FFFFFF", "#FDE372", "#A5E7F7", "#FDA4B8", "#DEEFE9", "#E4D8C0"};

    private static void addShipped(List<PatternImgBean> list, String icon, String imgType) {
        String[] files;
        try {
            files = AppConfig.applicationContext.getAssets().list(icon);
        } catch (Exception e) {
            return;
        }
        if (files == null) {
            return;
        }
        for (int i = 1; java.util.Arrays.asList(files).contains(i + imgType); i++) {
            PatternImgBean img = new PatternImgBean();
            img.icon = icon;
            img.color = SHIPPED_COLORS[(i - 1) % SHIPPED_COLORS.length];
            img.imageType = imgType;
            list.add(img);
        }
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
