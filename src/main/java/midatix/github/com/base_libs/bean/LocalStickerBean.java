package midatix.github.com.base_libs.bean;

/**
 * A sticker group of the user's saved order, by icon.
 */
public class LocalStickerBean {
    private NewBannerBean bean;
    private String icon;

    public NewBannerBean getBean() {
        return bean;
    }

    public void setBean(NewBannerBean bean) {
        this.bean = bean;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
