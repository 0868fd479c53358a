package midatix.github.com.base_libs.shop;

import midatix.github.com.base_libs.bean.NewBannerBean;

/**
 * A screen that applies a downloaded background or pattern at once.
 */
public interface ItemDownloader {
    void applyItem(NewBannerBean banner);
}
