/*
 * Image resource that carries the banner bean describing its pack, through a plain getter and
 * setter.
 */
package midatix.github.com.base_libs.resource;

import midatix.github.com.base_libs.bean.NewBannerBean;

public class BannerRes extends ImageRes {
    private NewBannerBean bean ;
    public NewBannerBean getBean() {
        return bean;
    }

    public void setBean(NewBannerBean bean) {
        this.bean = bean;
    }
}
